/*
 * Builds the tutorial pager's pages from a list of slides. getCount is the list's size, and
 * getItem makes a new TutoStepFragment for a position, giving it that slide, its index and the
 * total. The list is kept as passed in, so later changes to it reach the pages the adapter builds.
 */
package es.rendanex.android.empleo.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import es.rendanex.android.empleo.fragments.TutoStepFragment;
import es.rendanex.android.empleo.models.Tutorial;

import java.util.ArrayList;

/**
 * One TutoStepFragment per slide. launchHome tells the last page to open Home when it closes.
 */
public class TutorialViewPagerAdapter extends FragmentPagerAdapter
{
    private ArrayList<Tutorial> listadoTutorial;
    private boolean launchHome;

    public TutorialViewPagerAdapter(FragmentManager fm, ArrayList<Tutorial> listadoTutorial, boolean launchHome)
    {
        super(fm);
        this.listadoTutorial = listadoTutorial;
        this.launchHome = launchHome;
    }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so each
        // page gets its values here once.
        TutoStepFragment fragment = TutoStepFragment.newInstance(launchHome);
        fragment.setValues(listadoTutorial.get(position), position, listadoTutorial.size());
        return fragment;
    }

    @Override
    public int getCount()
    {
        return listadoTutorial.size();
    }
}
