/*
 * Hosts three order tabs (rental, carpool and logistics) above one container,
 * R.id.personal_all_layout. onCreate shows a PersonalRentalFragment with the rental label
 * highlighted. Each tab tap recolours the three labels and, in one transaction, removes every tab
 * fragment created so far and puts a new instance of the chosen tab's fragment in the container.
 * Because a new instance is made on every tap, tapping the active tab again rebuilds that fragment
 * and reloads its data.
 */
package com.zentaria.andrxiguauser.PersonalCenter.FragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zentaria.andrxiguauser.PersonalCenter.Fragment.PersonalCarpoolFragment;
import com.zentaria.andrxiguauser.PersonalCenter.Fragment.PersonalLogisticsFragment;
import com.zentaria.andrxiguauser.PersonalCenter.Fragment.PersonalRentalFragment;
import com.zentaria.andrxiguauser.R;

public class PersonalAllOrdersFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private TextView  mRental,mCarpool,mLogistics;

    /**
     * Latest instance of each tab's fragment, kept only so removeFragment can take it out. Each
     * stays null until its tab is first shown.
     */
    private PersonalRentalFragment rentalFragment;
    private PersonalCarpoolFragment carpoolFragment;
    private PersonalLogisticsFragment logisticsFragment;
    private FragmentManager manager;
    /**
     * Reassigned on each tap, because a committed transaction cannot be reused; onClick begins a
     * fresh one.
     */
    private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_all_orders);
        initView();
    }

    private void initView() {
        mRental = (TextView) findViewById(R.id.personal_all_car_rental);
        mCarpool = (TextView) findViewById(R.id.personal_all_carpool);
        mLogistics = (TextView) findViewById(R.id.personal_all_rural_logistics);
        mRental.setOnClickListener(this);
        mCarpool.setOnClickListener(this);
        mLogistics.setOnClickListener(this);

        // Marks the rental tab active at start to match the fragment added below; the other labels
        // keep their layout colour.
        mRental.setTextColor(getResources().getColor(R.color.top_title));

        rentalFragment = new PersonalRentalFragment();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // Uses add rather than replace because the container is empty at creation.
        transaction.add(R.id.personal_all_layout,rentalFragment).commit();
    }

    @Override
    public void onClick(View v) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        switch (v.getId()){
            case R.id.personal_all_car_rental:
                mRental.setTextColor(getResources().getColor(R.color.top_title));
                mCarpool.setTextColor(getResources().getColor(R.color.text_normal));
                mLogistics.setTextColor(getResources().getColor(R.color.text_normal));

                // The removes are queued in the same transaction as the replace, so the old
                // fragments leave and the new one arrives in a single commit.
                removeFragment(transaction);
                rentalFragment = new PersonalRentalFragment();
                transaction.replace(R.id.personal_all_layout,rentalFragment);
                transaction.commit();
                break;
            case R.id.personal_all_carpool:
                mRental.setTextColor(getResources().getColor(R.color.text_normal));
                mCarpool.setTextColor(getResources().getColor(R.color.top_title));
                mLogistics.setTextColor(getResources().getColor(R.color.text_normal));

                removeFragment(transaction);
                carpoolFragment = new PersonalCarpoolFragment();
                transaction.replace(R.id.personal_all_layout,carpoolFragment);
                transaction.commit();
                break;
            case R.id.personal_all_rural_logistics:
                mRental.setTextColor(getResources().getColor(R.color.text_normal));
                mCarpool.setTextColor(getResources().getColor(R.color.text_normal));
                mLogistics.setTextColor(getResources().getColor(R.color.top_title));

                removeFragment(transaction);
                logisticsFragment = new PersonalLogisticsFragment();
                transaction.replace(R.id.personal_all_layout,logisticsFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Queues a remove for every tab fragment created so far. Fields still null, for tabs never
     * opened, are skipped.
     */
    private void removeFragment(FragmentTransaction transaction){
        if (rentalFragment != null)
            transaction.remove(rentalFragment);
        if (carpoolFragment != null)
            transaction.remove(carpoolFragment);
        if (logisticsFragment != null)
            transaction.remove(logisticsFragment);
    }

}
