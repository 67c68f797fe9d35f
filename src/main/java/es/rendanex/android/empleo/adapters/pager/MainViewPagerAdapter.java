package es.rendanex.android.empleo.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import es.rendanex.android.empleo.fragments.HelpFragment;
import es.rendanex.android.empleo.fragments.ListaConvocatoriasFragment;
import es.rendanex.android.empleo.fragments.MisBusquedasFragment;
import es.rendanex.android.empleo.fragments.MisConvocatoriasFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen, in tab order: latest convocatorias, saved searches, saved
 * convocatorias and the help page (position 3, reached from the help button).
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> fragments = new ArrayList<>();

    public MainViewPagerAdapter(FragmentManager fm)
    {
        super(fm);
        fragments.add(ListaConvocatoriasFragment.newInstance());
        fragments.add(MisBusquedasFragment.newInstance());
        fragments.add(MisConvocatoriasFragment.newInstance());
        fragments.add(HelpFragment.newInstance());
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
}
