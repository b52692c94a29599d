/*
 * Shows one activity at a time inside a TabHost, switched by four bottom-bar handlers. Each
 * handler clears the host, marks its own icon and label as selected and the other three as
 * unselected, then adds a single tab built from a new intent. The host therefore never holds more
 * than one tab. The second and third handlers first check the "isLogin" preference. When it is not
 * true they open the login screen and leave the current tab and styling untouched.
 */
package com.zalmetor.shangnamei.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

public class MainActivity extends TabActivity {

    /**
     * Icons and labels are paired by number in tab order. Every handler that switches tabs sets
     * all eight, so exactly one pair shows the selected look afterwards.
     */
    private ImageView image1, image2, image3, image4;
    private TextView mtv1, mtv2, mtv3, mtv4;

    private TabHost tabhost;
    private SharedPreferencesUtil sp;

    /**
     * Each field is overwritten with a new intent whenever its tab is chosen. The fields only hold
     * the latest intent handed to the host.
     */
    Intent intent1;
    Intent intent2;
    Intent intent3;
    Intent intent4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getTabHost and the findViewById calls, since both look up
        // views inside it.
        setContentView(R.layout.main);
        sp = new SharedPreferencesUtil(this);
        tabhost = getTabHost();
        image1 = (ImageView) findViewById(R.id.main_iv1);
        image2 = (ImageView) findViewById(R.id.main_iv2);
        image3 = (ImageView) findViewById(R.id.main_iv3);
        image4 = (ImageView) findViewById(R.id.main_iv4);

        mtv1 = (TextView) findViewById(R.id.main_tv1);
        mtv2 = (TextView) findViewById(R.id.main_tv2);
        mtv3 = (TextView) findViewById(R.id.main_tv3);
        mtv4 = (TextView) findViewById(R.id.main_tv4);

        // The Home tab is added without setting any icon or colour, so the views keep whatever
        // look the layout declares until a handler runs.
        intent1 = new Intent(this, HomeActivity.class);
        tabhost.addTab(tabhost.newTabSpec("Home").setIndicator("tab1")
                .setContent(intent1));


    }


    public void tab1(View view) {
        // Clearing first is what keeps the host to a single tab; without it, every tap would
        // append another tab.
        tabhost.clearAllTabs();
        image1.setImageResource(R.drawable.home_tab1_sel);
        image2.setImageResource(R.drawable.home_tab2_nor);
        image3.setImageResource(R.drawable.home_tab3_nor);
        image4.setImageResource(R.drawable.home_tab4_nor);

        // The first colour is used only for the selected label, and the second is shared by all
        // unselected ones.
        mtv1.setTextColor(0xfffc5575);
        mtv2.setTextColor(0xff828282);
        mtv3.setTextColor(0xff828282);
        mtv4.setTextColor(0xff828282);
        intent1 = new Intent(this, HomeActivity.class);
        tabhost.addTab(tabhost.newTabSpec("Home").setIndicator("tab1")
                .setContent(intent1));

    }

    public void tab2(View view) {
        // The preference defaults to false, so a missing "isLogin" entry is treated as logged out.
        if(sp.getBoolean("isLogin", false)){
        tabhost.clearAllTabs();
        image1.setImageResource(R.drawable.home_tab1_nor);
        image2.setImageResource(R.drawable.home_tab2_sel);
        image3.setImageResource(R.drawable.home_tab3_nor);
        image4.setImageResource(R.drawable.home_tab4_nor);
        mtv1.setTextColor(0xff828282);
        mtv2.setTextColor(0xfffc5575);
        mtv3.setTextColor(0xff828282);
        mtv4.setTextColor(0xff828282);

        intent2 = new Intent(this, BeautyRankActivity.class);
        tabhost.addTab(tabhost.newTabSpec("News").setIndicator("tab2")
                .setContent(intent2));


        }else {
            // Here the tab host and bar styling are left unchanged, so the previously shown tab
            // stays visible behind the login screen.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    public void tab3(View view) {
        if(sp.getBoolean("isLogin", false)){
        tabhost.clearAllTabs();
        image1.setImageResource(R.drawable.home_tab1_nor);
        image2.setImageResource(R.drawable.home_tab2_nor);
        image3.setImageResource(R.drawable.home_tab3_sel);
        image4.setImageResource(R.drawable.home_tab4_nor);
        mtv1.setTextColor(0xff828282);
        mtv2.setTextColor(0xff828282);
        mtv3.setTextColor(0xfffc5575);
        mtv4.setTextColor(0xff828282);

        intent3 = new Intent(this, MineActivity.class);
        tabhost.addTab(tabhost.newTabSpec("Mine").setIndicator("tab3")
                .setContent(intent3));

        }else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike the second and third tabs, this one switches without any login check.
     */
    public void tab4(View view) {
        tabhost.clearAllTabs();
        image1.setImageResource(R.drawable.home_tab1_nor);
        image2.setImageResource(R.drawable.home_tab2_nor);
        image3.setImageResource(R.drawable.home_tab3_nor);
        image4.setImageResource(R.drawable.home_tab4_sel);
        mtv1.setTextColor(0xff828282);
        mtv2.setTextColor(0xff828282);
        mtv3.setTextColor(0xff828282);
        mtv4.setTextColor(0xfffc5575);

        intent4 = new Intent(this, BeautyListActivity2.class);
        tabhost.addTab(tabhost.newTabSpec("More").setIndicator("tab4")
                .setContent(intent4));
    }
}
