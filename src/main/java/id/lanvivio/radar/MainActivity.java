/*
 * Hosts the app's four bottom-navigation tabs as fragments that stay added to one container and
 * are switched by hiding and showing, so each keeps its state while another is on screen. onCreate
 * reuses fragments the FragmentManager already holds by tag, adds only the missing ones, and
 * restores the active tab from the saved bundle; onSaveInstanceState stores it again. Permissions
 * are requested through PermissionHelper, which also gets the results, and a false session flag
 * sends the user to SplashScreen.
 */
package id.lanvivio.radar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.lanvivio.radar.ui.dashboard.DashboardFragment;
import id.lanvivio.radar.ui.home.HomeContainerFragment;
import id.lanvivio.radar.ui.notifications.NotificationsFragment;
import id.lanvivio.radar.ui.profil.ProfilFragment;

public class MainActivity extends AppCompatActivity {

    private Fragment homeFragment;
    private Fragment dashboardFragment;
    private Fragment notificationsFragment;
    private Fragment profilFragment;
    /**
     * The tab now on screen; switchFragment hides it before showing the next, so it must point at
     * an added fragment.
     */
    private Fragment activeFragment;
    private FragmentManager fragmentManager;

    Boolean session;
    SharedPreferences sharedpreferences;

    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedpreferences = getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        // A missing "session_status" key reads as false, which leads to the SplashScreen redirect
        // at the end of onCreate.
        session = sharedpreferences.getBoolean("session_status", false);

        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissions();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        BottomNavigationView navView = findViewById(R.id.nav_view);

        fragmentManager = getSupportFragmentManager();

        // After recreation the FragmentManager has already re-added the fragments under these
        // tags, so looking them up first avoids a second copy of each tab.
        homeFragment = fragmentManager.findFragmentByTag("HOME");
        if (homeFragment == null) homeFragment = new HomeContainerFragment();

        dashboardFragment = fragmentManager.findFragmentByTag("DASHBOARD");
        if (dashboardFragment == null) dashboardFragment = new DashboardFragment();

        notificationsFragment = fragmentManager.findFragmentByTag("NOTIFICATIONS");
        if (notificationsFragment == null) notificationsFragment = new NotificationsFragment();

        profilFragment = fragmentManager.findFragmentByTag("PROFIL");
        if (profilFragment == null) profilFragment = new ProfilFragment();

        if (savedInstanceState != null) {
            activeFragment = fragmentManager.getFragment(savedInstanceState, "ACTIVE_FRAGMENT");
        }
        // On a first start, or if the saved entry does not resolve, home is shown.
        if (activeFragment == null) activeFragment = homeFragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Only home is added without hide and the other three are added hidden; when all four were
        // found by tag, this transaction adds nothing.
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.nav_host_fragment, homeFragment, "HOME");
        }
        if (!dashboardFragment.isAdded()) {
            transaction.add(R.id.nav_host_fragment, dashboardFragment, "DASHBOARD").hide(dashboardFragment);
        }
        if (!notificationsFragment.isAdded()) {
            transaction.add(R.id.nav_host_fragment, notificationsFragment, "NOTIFICATIONS").hide(notificationsFragment);
        }
        if (!profilFragment.isAdded()) {
            transaction.add(R.id.nav_host_fragment, profilFragment, "PROFIL").hide(profilFragment);
        }

        transaction.commit();

        navView.setOnNavigationItemSelectedListener(navListener);

        // The redirect runs after the fragments are committed, and finish() closes this screen so
        // Back does not return to it.
        if (!session) {
            Intent intent = new Intent(MainActivity.this, SplashScreen.class);
            finish();
            startActivity(intent);
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the item selected in the bar; an unknown id returns false and
            // keeps the current tab.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    switchFragment(homeFragment);
                    return true;
                case R.id.navigation_dashboard:
                    switchFragment(dashboardFragment);
                    return true;
                case R.id.navigation_notifications:
                    switchFragment(notificationsFragment);
                    return true;
                case R.id.navigation_profil:
                    switchFragment(profilFragment);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // getFragment in onCreate resolves this stored reference to the same re-added fragment.
        fragmentManager.putFragment(outState, "ACTIVE_FRAGMENT", activeFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void switchFragment(Fragment selectedFragment) {
        // Reselecting the active tab does nothing; otherwise one transaction hides the old tab and
        // shows the new one.
        if (selectedFragment != activeFragment) {
            fragmentManager.beginTransaction()
                    .hide(activeFragment)
                    .show(selectedFragment)
                    .commit();
            activeFragment = selectedFragment;
        }
    }
}
