/*
 * Supplies a two-page pager for one selected job call: the first page shows its detail and the
 * second its follow-up. Both fragments are built once, from the same ConvocatoriaDetalle, while
 * the adapter is constructed.
 */
package es.rendanex.android.empleo.adapters.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import es.rendanex.android.empleo.DetalleConvocatoriaActivity;
import es.rendanex.android.empleo.fragments.DetalleConvocatoriaFragment;
import es.rendanex.android.empleo.fragments.SeguimientoConvocatoriaFragment;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;

import java.util.ArrayList;
import java.util.List;

public class DetalleConvocatoriaViewPagerAdapter extends FragmentPagerAdapter
{
    private ConvocatoriaDetalle convocatoriaSel = new ConvocatoriaDetalle();

    public DetalleConvocatoriaViewPagerAdapter(FragmentManager fm)
    {
        super(fm);
        initFragments();
    }

    public DetalleConvocatoriaViewPagerAdapter(FragmentManager fm, Bundle args)
    {
        super(fm);
        // Replaces the empty default before initFragments runs, so both pages get the given
        // item.
        convocatoriaSel = args.getParcelable(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA);
        initFragments();
    }

    /**
     * Although declared after the constructors, this list is initialised before any constructor
     * body runs, so initFragments can add to it.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private void initFragments()
    {
        fragments.add(DetalleConvocatoriaFragment.newInstance(convocatoriaSel));
        fragments.add(SeguimientoConvocatoriaFragment.newInstance(convocatoriaSel));
    }

    @Override
    public Fragment getItem(int position)
    {
        // Returns the prebuilt fragment: position 0 is the detail page and 1 the follow-up page;
        // any other position throws.
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
}
