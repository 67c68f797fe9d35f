/*
 * Builds one page of the tutorial: a title and body from string resources, a downsampled image, a
 * dot indicator marking this page and a button. The button moves the activity's ViewPager to the
 * next page or, on the last page, finishes the activity, first starting MainActivity when
 * launchHome is set. All page values live in the fragment arguments: newInstance creates them with
 * launchHome, setValues adds the rest and onCreate reads them back, so the calls go newInstance,
 * setValues, then adding the fragment.
 */
package es.rendanex.android.empleo.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.rendanex.android.empleo.MainActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.models.Tutorial;

/**
 * One page of the tutorial ViewPager. setValues must be called before the fragment is added,
 * because onCreate reads fragmentData, the position and the total back from the arguments.
 */
public class TutoStepFragment extends Fragment implements View.OnClickListener {
    private ImageView      imgTuto;
    private TextView       titleTuto;
    private TextView       bodyTuto;
    private int            positionFragment; // 0 al n-1
    private int            totalFragments;
    private LinearLayout   capaDots;
    private LinearLayout   capaBoton;
    private boolean        launchHome; // Tipo de retorno cuando pulsamos Entendido
    private Tutorial       fragmentData;
    /**
     * Decoded page image, kept so that onDestroyView can recycle it.
     */
    private Bitmap myBitmap = null;

    /**
     * launchHome and the values of setValues are also kept in the fragment arguments, from which
     * a fragment recreated by the system reads them again.
     */
    public static TutoStepFragment newInstance(boolean launchHome_) {
        TutoStepFragment t = new TutoStepFragment();
        t.launchHome = launchHome_;
        t.setArguments(new Bundle());
        t.getArguments().putBoolean("launchHome", launchHome_);
        return t;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        launchHome = args.getBoolean("launchHome");
        // A new Tutorial is built from the stored resource ids, replacing any object passed to
        // setValues.
        fragmentData = new Tutorial();
        fragmentData.setImagen(args.getInt("imagen"));
        fragmentData.setTitle(args.getInt("title"));
        fragmentData.setBody(args.getInt("body"));
        positionFragment = args.getInt("position");
        totalFragments = args.getInt("total");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuto_step, container, false);
        imgTuto    = (ImageView)view.findViewById(R.id.capaImagen);
        titleTuto  = (TextView)view.findViewById(R.id.txtTitle);
        bodyTuto   = (TextView)view.findViewById(R.id.txtBody);
        titleTuto.setText(getString(fragmentData.getTitle()));
        bodyTuto.setText(getString(fragmentData.getBody()));
        capaDots = (LinearLayout)view.findViewById(R.id.capaDots);
        setDot();
        // Only the last page, e.g. position 3 of 4, gets the closing button text; other pages keep
        // the layout's text.
        if (positionFragment == totalFragments - 1) {
            TextView txtButon = (TextView)view.findViewById(R.id.txtButon);
            txtButon.setText(getString(R.string.tuto_btn_entendido));
        }
        capaBoton = (LinearLayout)view.findViewById(R.id.capaBoton);
        capaBoton.setOnClickListener(this);
        
        ImageView imgAdvancedSearch = (ImageView)view.findViewById(R.id.imgAdvancedSearch);
        // The advanced search image shows only on the first page.
        if(positionFragment==0)
        {
        	imgAdvancedSearch.setVisibility(View.VISIBLE);
        }else
        {
        	imgAdvancedSearch.setVisibility(View.GONE);
        }
        
        setImageInViewPager();

        return view;
    }
    public void setValues(Tutorial fragmentData, int position, int totalFragments) {
        this.fragmentData = fragmentData;
        positionFragment = position;
        this.totalFragments = totalFragments;
        // The Tutorial itself is not stored; only its three resource ids are, which is all
        // onCreate needs to rebuild it.
        getArguments().putInt("imagen", fragmentData.getImagen());
        getArguments().putInt("title", fragmentData.getTitle());
        getArguments().putInt("body", fragmentData.getBody());
        getArguments().putInt("position", position);
        getArguments().putInt("total", totalFragments);
    }

    public void setDot() {
        // Each dot's tag holds its page index as a string, and only the dot whose tag equals this
        // page's position is switched on; the rest keep their layout background.
        int totalDots = capaDots.getChildCount(); // Hay tantos dots como páginas de ViewPager
        for (int i = 0; i < totalDots; i++) {
            View dot = capaDots.getChildAt(i);
            if (dot.getTag().equals(String.valueOf(positionFragment))) {
            	dot.setBackgroundResource(R.drawable.walk_pagcontrol_on);
            }
        }
    }
    
    public void setImageInViewPager()
    {


    	try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only measures the image: with inJustDecodeBounds set it fills
            // outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            myBitmap = BitmapFactory.decodeResource(getResources(), fragmentData.getImagen(), options);
            // Larger images get a larger sample size, e.g. a 1200 by 800 image exceeds 1000 in
            // width and gets inSampleSize 2, decoding near 600 by 400; images up to 1000 by 1000
            // keep the default.
            if (options.outWidth > 3000 || options.outHeight > 2000) {
                options.inSampleSize = 4;
            } else if (options.outWidth > 2000 || options.outHeight > 1500) {
                options.inSampleSize = 3;
            } else if (options.outWidth > 1000 || options.outHeight > 1000) {
                options.inSampleSize = 2;
            }

            options.inJustDecodeBounds = false;

            myBitmap = BitmapFactory.decodeResource(getResources(), fragmentData.getImagen(), options);
            if(myBitmap!=null) {
                try {
                    if (imgTuto!=null) {
                        imgTuto.setImageBitmap(myBitmap);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
        // The bitmap belongs to this view, so it is recycled when the view is destroyed, and a
        // recreated view decodes it again.
        if (myBitmap!=null) {
            myBitmap.recycle();
            myBitmap=null;
        }
    }

    @Override
    public void onClick(View v) {
        // With four pages, for example, position 3 closes the activity and positions 0 to 2 move
        // the pager to position plus one.
        if (v == capaBoton) {
            // cerramos topActivity
            if (positionFragment == totalFragments - 1) {
                // ultima pantalla
                // si recibo por parametro true es que me han llamado desde Home, por lo que no
                // tengo padre y tengo que generar el Home
                if (launchHome) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
                // Called right after finish so that this transition is used for the closing
                // activity.
                getActivity().overridePendingTransition(R.anim.trans_activity_up_in, R.anim.trans_activity_up_out);

            }
            else {
                // The ViewPager is looked up in the host activity's layout, so the host must have
                // a view with id viewpager.
                ViewPager viewPager = (ViewPager)getActivity().findViewById(R.id.viewpager);
                viewPager.setCurrentItem(positionFragment+1);
            }
        }
    }
}
