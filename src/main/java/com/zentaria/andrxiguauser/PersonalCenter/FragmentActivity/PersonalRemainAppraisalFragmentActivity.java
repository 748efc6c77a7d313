/*
 * Hosts three tabs of items awaiting appraisal (rental, carpool and logistics) over the container
 * R.id.personal_appraisal_layout. onCreate adds a PersonalRentalAppraisalFragment and highlights
 * the rental label. Every tap colours the tapped label top_title and the other two text_normal. In
 * one transaction it then removes the earlier tab fragments and replaces the container's content
 * with a new instance. The screen holds no state besides the three fragment references and the
 * current transaction.
 */
package com.zentaria.andrxiguauser.PersonalCenter.FragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zentaria.andrxiguauser.PersonalCenter.Fragment.PersonalCarpoolAppraisalFragment;
import com.zentaria.andrxiguauser.PersonalCenter.Fragment.PersonalLogisticsAppraisalFragment;
import com.zentaria.andrxiguauser.PersonalCenter.Fragment.PersonalRentalAppraisalFragment;
import com.zentaria.andrxiguauser.R;

public class PersonalRemainAppraisalFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private TextView mRental, mCarpool, mLogistics;

    /**
     * Only the newest instance per tab is held. When its tab is tapped again, this reference is
     * first used to remove the old instance and is then overwritten.
     */
    private PersonalRentalAppraisalFragment rentalFragment;
    private PersonalCarpoolAppraisalFragment carpoolFragment;
    private PersonalLogisticsAppraisalFragment logisticsFragment;
    private FragmentManager manager;
    /**
     * Kept as a field but reassigned on each tap, since a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_remain_appraisal);
        initView();
    }

    private void initView() {
        mRental = (TextView) findViewById(R.id.personal_appraisal_rental);
        mCarpool = (TextView) findViewById(R.id.personal_appraisal_carpool);
        mLogistics = (TextView) findViewById(R.id.personal_appraisal_logistics);
        mRental.setOnClickListener(this);
        mCarpool.setOnClickListener(this);
        mLogistics.setOnClickListener(this);

        mRental.setTextColor(getResources().getColor(R.color.top_title));

        rentalFragment = new PersonalRentalAppraisalFragment();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // The container starts empty, so the first fragment is added rather than replaced.
        transaction.add(R.id.personal_appraisal_layout, rentalFragment).commit();
    }

    @Override
    public void onClick(View v) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        // Only the three labels register this listener, so one of these cases always runs.
        switch (v.getId()) {
            case R.id.personal_appraisal_rental:
                mRental.setTextColor(getResources().getColor(R.color.top_title));
                mCarpool.setTextColor(getResources().getColor(R.color.text_normal));
                mLogistics.setTextColor(getResources().getColor(R.color.text_normal));

                // The removes are queued before the replace in the same transaction, so the old
                // fragments leave and the new one arrives in a single commit.
                removeFragment(transaction);
                rentalFragment = new PersonalRentalAppraisalFragment();
                transaction.replace(R.id.personal_appraisal_layout, rentalFragment);
                transaction.commit();
                break;
            case R.id.personal_appraisal_carpool:
                mRental.setTextColor(getResources().getColor(R.color.text_normal));
                mCarpool.setTextColor(getResources().getColor(R.color.top_title));
                mLogistics.setTextColor(getResources().getColor(R.color.text_normal));

                removeFragment(transaction);
                carpoolFragment = new PersonalCarpoolAppraisalFragment();
                transaction.replace(R.id.personal_appraisal_layout, carpoolFragment);
                transaction.commit();
                break;
            case R.id.personal_appraisal_logistics:
                mRental.setTextColor(getResources().getColor(R.color.text_normal));
                mCarpool.setTextColor(getResources().getColor(R.color.text_normal));
                mLogistics.setTextColor(getResources().getColor(R.color.top_title));

                removeFragment(transaction);
                logisticsFragment = new PersonalLogisticsAppraisalFragment();
                transaction.replace(R.id.personal_appraisal_layout, logisticsFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Tabs not opened yet leave their field null and are skipped. The others are queued for
     * removal whether or not they are the visible one.
     */
    private void removeFragment(FragmentTransaction transaction) {
        if (rentalFragment != null)
            transaction.remove(rentalFragment);
        if (carpoolFragment != null)
            transaction.remove(carpoolFragment);
        if (logisticsFragment != null)
            transaction.remove(logisticsFragment);
    }
}
