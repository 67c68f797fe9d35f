package es.rendanex.android.empleo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import es.rendanex.android.empleo.adapters.pager.TutorialViewPagerAdapter;
import es.rendanex.android.empleo.models.Tutorial;

import java.util.ArrayList;

/**
 * En este activity muestro un ViewPager con cada una de las
 * diapositivas a mostrar a modo de Tutorial.
 */
public class TutorialActivity extends AppCompatActivity {

    public static final String LAUNCH_HOME_AT_FINISH_TUTO = "LAUNCH_HOME_AT_FINISH_TUTO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Defaults to false when the extra is absent. The value is passed to the pager adapter.
        boolean launchHome = getIntent().getBooleanExtra(LAUNCH_HOME_AT_FINISH_TUTO, false);

        // Applies the slide-down transition to this activity's entrance.
        overridePendingTransition(R.anim.trans_activity_down_in, R.anim.trans_activity_down_out);

        TutoFragments fragments = new TutoFragments();

        ArrayList<Tutorial> listadoFragments = fragments.getFragmentData();

        // Asigno al ViewPager un TutorialViewPagerAdapter con las diapositivas del Tutorial
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager is only set up when the layout contains the viewpager id.
        if (viewPager != null) {
            viewPager.setAdapter(new TutorialViewPagerAdapter(getSupportFragmentManager(), listadoFragments, launchHome));
        }

    }
}
