/*
 * Positive-button handler of the rating dialog. It unlocks the orientation, reads up to four
 * rating bars, and compares each score with the vote string stored in MonsterDialogs. Each row
 * whose score is nonzero and differs from a non-null stored vote gets its own RatingSubmitTask,
 * run only when the network is available. If no row qualifies, one "No ratings set or changed!"
 * toast is shown instead.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;

import java.util.ArrayList;

final class SubmitRatingsClick implements DialogInterface.OnClickListener{

    final CustomRatingBar firstBar, secondBar, thirdBar, fourthBar;
    final Context context;
    /**
     * Only the size of this raw list is used; it decides whether the third and fourth bars are
     * read.
     */
    final ArrayList items;

    /**
     * Note the argument order: the variant ids sit between the second and third bars.
     */
    SubmitRatingsClick(Context context, CustomRatingBar userRatingUnsubmittedQuestB, CustomRatingBar userRatingUnsubmittedEvoB, ArrayList variantIds, CustomRatingBar userRatingUnsubmittedAsc1B, CustomRatingBar userRatingUnsubmittedAsc2B){
        this.context = context;
        this.firstBar = userRatingUnsubmittedQuestB;
        this.secondBar = userRatingUnsubmittedEvoB;
        this.items = variantIds;
        this.thirdBar = userRatingUnsubmittedAsc1B;
        this.fourthBar = userRatingUnsubmittedAsc2B;
    }

    @Override
    public void onClick(DialogInterface dialogInterface,int which){
        // Runs before any check, so the orientation is unlocked even when nothing is submitted.
        OrientationUtils.unlockOrientation((Activity) context);

        // A value left at 0 means the bar was not read; the checks below treat 0 as nothing to
        // submit.
        float questVal=0, evoVal=0, asc1Val=0, asc2Val=0;

        // The quest bar is read only when MonsterDialogs.quest exists, so firstBar may be absent
        // otherwise; the evolution check works the same way.
        if(MonsterDialogs.quest != null){
            questVal = firstBar.getScore();
        }
        if(MonsterDialogs.evolution != null){
            evoVal = secondBar.getScore();
        }
        // One variant id reads the third bar; two or more also read the fourth.
        if(items.size() >= 1){
            asc1Val = thirdBar.getScore();
            if(items.size() >= 2){
                asc2Val = fourthBar.getScore();
            }
        }

        // True if at least one row has a nonzero score, a non-null stored vote, and a score that
        // differs from that vote. For example, stored questVote "7" with a bar at 7 does not
        // qualify, but a bar at 8 does. Stored votes must parse as floats, or parseFloat throws
        // NumberFormatException.
        if((questVal != 0 && MonsterDialogs.questVote != null && questVal != Float.parseFloat(MonsterDialogs.questVote)) ||
                evoVal != 0 && MonsterDialogs.monsterVote != null && evoVal != Float.parseFloat(MonsterDialogs.monsterVote) ||
                asc1Val != 0 && MonsterDialogs.ascension1Vote != null  && asc1Val != Float.parseFloat(MonsterDialogs.ascension1Vote) ||
                asc2Val != 0 && MonsterDialogs.ascension2Vote != null && asc2Val != Float.parseFloat(MonsterDialogs.ascension2Vote)) {

            // Each row repeats the outer test on its own, so only the rows that changed are sent.
            if(questVal != 0 && MonsterDialogs.questVote != null && questVal != Float.parseFloat(MonsterDialogs.questVote)){
                RatingSubmitTask submitQuestRating = new RatingSubmitTask(questVal, MonsterDialogs.quest);
                // Network availability is checked separately for each row.
                if(MainActivity.isNetworkAvailable()) {
                    submitQuestRating.execute();
                }
                else if(questVal != Float.parseFloat(MonsterDialogs.questVote)){
                    // When offline, one toast appears per changed row, so two changed rows give
                    // two toasts.
                    Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
                }
            }
            if(evoVal != 0 && MonsterDialogs.monsterVote != null && evoVal != Float.parseFloat(MonsterDialogs.monsterVote)){
                RatingSubmitTask submitEvolutionRating = new RatingSubmitTask(evoVal , MonsterDialogs.evolution);
                if(MainActivity.isNetworkAvailable()) {
                    submitEvolutionRating.execute();
                }
                else if(evoVal != Float.parseFloat(MonsterDialogs.monsterVote)){
                    Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
                }
            }
            if(asc1Val != 0 && MonsterDialogs.ascension1Vote != null  && asc1Val != Float.parseFloat(MonsterDialogs.ascension1Vote)){
                // The Asc1 rating is sent with the MonsterDialogs.ascension1 item.
                RatingSubmitTask submitAscension1Rating = new RatingSubmitTask(asc1Val , MonsterDialogs.ascension1);
                if(MainActivity.isNetworkAvailable()) {
                    submitAscension1Rating.execute();
                }
                else if(asc1Val != Float.parseFloat(MonsterDialogs.ascension1Vote)){
                    Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
                }
            }
            if(asc2Val != 0 && MonsterDialogs.ascension2Vote != null && asc2Val != Float.parseFloat(MonsterDialogs.ascension2Vote)){
                // The Asc2 rating is sent with the MonsterDialogs.ascension2 item.
                RatingSubmitTask submitAscension2Rating = new RatingSubmitTask(asc2Val , MonsterDialogs.ascension2);
                if(MainActivity.isNetworkAvailable()) {
                    submitAscension2Rating.execute();
                }
                else if(asc2Val != Float.parseFloat(MonsterDialogs.ascension2Vote)){
                    Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
                }
            }

        }
        else{
            // Shown when every row scored 0, had no stored vote, or matched its stored vote.
            Toast.makeText(MainActivity.context, "No ratings set or changed!", Toast.LENGTH_SHORT).show();
        }

    }
}
