/*
 * Subclasses reload their data each time the fragment resumes, including the first time it is
 * shown, after the superclass resume runs.
 */
package com.elvalio.itelmobiledialer.arch;

import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.util.SOUT;

public abstract class LazyFragment extends Fragment {

    protected String currentSearchString = "";

    @Override
    public void onResume(){
        super.onResume();
        loadData();
        SOUT.Log("LazyFragment");
    }
    public abstract void loadData();
}
