/*
 * Toggles the stub drawer from the toolbar's navigation button and keeps the button's content
 * description matching the drawer state; unlike appcompat, syncState here draws no hamburger or
 * arrow icon.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Stand-in for the appcompat ActionBarDrawerToggle, which is not served: the toolbar's navigation
 * button opens the drawer, or closes it when it is open, and describes what a tap will do.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDrawerContentDescRes;
        this.closeDescription = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View drawer = ActionBarDrawerToggle.this.drawerLayout.getDrawer();
                if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(drawer)) {
                    ActionBarDrawerToggle.this.drawerLayout.closeDrawer(drawer);
                } else {
                    ActionBarDrawerToggle.this.drawerLayout.openDrawer(drawer);
                }
            }
        });
    }

    public void syncState() {
        boolean open = drawerLayout.isDrawerOpen(drawerLayout.getDrawer());
        toolbar.setNavigationContentDescription(activity.getString(open ? closeDescription : openDescription));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
