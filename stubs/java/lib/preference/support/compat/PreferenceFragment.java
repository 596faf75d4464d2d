// Stand-in for the support-library PreferenceFragment (lib.preference.support.compat): that library is not served here; a framework PreferenceFragment inside it does the work.
package lib.preference.support.compat;

import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support-library Fragment that shows a screen of preferences. Its view is an empty frame; once
 * the activity is created, a framework PreferenceFragment is put into that frame and holds the
 * preferences added from XML.
 */
public abstract class PreferenceFragment extends Fragment {

    private static final String HOSTED_TAG = "lib.preference.support.compat.PreferenceFragment";

    private FrameLayout frame;
    private Hosted hosted;

    /**
     * The framework fragment that inflates, holds and lists the preferences. It is public and
     * static so the framework can make it again when it restores an activity.
     */
    public static class Hosted extends android.preference.PreferenceFragment {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        return frame;
    }

    /**
     * Puts the framework fragment into this fragment's frame, once, replacing one left over from
     * an earlier screen or restored with the activity.
     */
    private Hosted hosted() {
        if (hosted == null) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            android.app.Fragment leftOver = fragmentManager.findFragmentByTag(HOSTED_TAG);
            if (leftOver != null) {
                transaction.remove(leftOver);
            }
            hosted = new Hosted();
            transaction.add(frame.getId(), hosted, HOSTED_TAG).commit();
            fragmentManager.executePendingTransactions();
        }
        return hosted;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        hosted().addPreferencesFromResource(preferencesResId);
    }

    public PreferenceScreen getPreferenceScreen() {
        return hosted().getPreferenceScreen();
    }

    @Override
    public void onDestroyView() {
        if (hosted != null) {
            getActivity().getFragmentManager().beginTransaction().remove(hosted).commitAllowingStateLoss();
            hosted = null;
        }
        frame = null;
        super.onDestroyView();
    }
}
