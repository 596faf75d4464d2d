package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;

final class SubmitTextClick implements DialogInterface.OnClickListener{

    final EditText input;
    final String eventId;

    SubmitTextClick(EditText input, String eventId){
        this.input = input;
        this.eventId = eventId;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Whitespace-only text counts as entered; only an empty field is rejected.
        if(input.length() > 0)
        {
            // Uses "0" as the comment id, fixed values of 1 for the vote count, rank change and
            // vote, and no icons.
            MonsterDialogs.postComment("0", eventId, input.getText().toString(), 1, 1, 1, null, null);
        }
        else{
            Toast.makeText(MainActivity.context, "No text entered", Toast.LENGTH_LONG).show();
        }
    }
}
