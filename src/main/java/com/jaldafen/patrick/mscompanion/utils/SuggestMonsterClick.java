package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

/**
 * Dialog button handler that records one suggestion pairing the quest with the monster
 * typed into the input.
 */
final class SuggestMonsterClick implements DialogInterface.OnClickListener{

    final AutoCompleteTextView input;
    final ItemData quest;
    final SharedPreferences prefs;

    SuggestMonsterClick(AutoCompleteTextView input, ItemData quest, SharedPreferences prefs){
        this.input = input;
        this.quest = quest;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Strips the " (Base)", " (Evo)" and " (Asc)" tags, so a picked entry such as "Foo (Evo)"
        // is looked up as "Foo".
        String monsterName = input.getText().toString().replace(" (Base)", "").replace(" (Evo)", "").replace(" (Asc)", "");

        ItemData monster = MainActivity.dataManager.getMonsterByName(monsterName);
        if(monster != null) {
            // The pair key is questId followed directly by monsterId, with no separator.
            String questId = quest.getString("MonsterId");
            String monsterId = monster.getString("MonsterId");

            // If the suggests have already been sent, display a toast and don't do anything
            if (prefs.getInt(questId + monsterId, 0) != 0) {
                Toast.makeText(MainActivity.context, "This monster has already been suggested", Toast.LENGTH_SHORT).show();
            }
            // If the suggestion has not been posted, post it
            else {
                // The task is built before the network check, so it is created even when nothing
                // is sent.
                SubmitVoteTask submitSuggestion = new SubmitVoteTask(1, 1, questId, monsterId, prefs, null, null);                if(MainActivity.isNetworkAvailable()) {
                    submitSuggestion.execute();
                }
                else {
                    Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
                }
            }
        } else{
            // The message shows the raw input, tag included, not the stripped name.
            Toast.makeText(MainActivity.context,"No monster found named: " + input.getText().toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
