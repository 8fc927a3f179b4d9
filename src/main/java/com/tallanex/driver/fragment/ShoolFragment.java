/*
 * Hosts the first page's child screens in R.id.content_frame and switches among them. Once the
 * activity exists, it asks FirstPageTask for the first-page data. FirstPageHandler gets the reply
 * on the main thread and shows either the bus journey or the nearby routes. After that,
 * JourneyEvent and PositionEvent messages from EventBusHelper swap screens, refetch the page or
 * prompt for GPS. The fragment registers for these events in onCreate and unregisters in
 * onDestroy.
 */
package com.tallanex.driver.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.api.FirstPageTask;
import com.tallanex.driver.dialog.CommonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.fragment.bus.BusGroupFragment;
import com.tallanex.driver.fragment.bus.BusJourneyFragment;
import com.tallanex.driver.fragment.bus.BusOnTheWayFragment;
import com.tallanex.driver.fragment.bus.NearRouteFragment;
import com.tallanex.driver.model.route.FristPageModel;
import com.tallanex.driver.model.route.JourneyV3Model;
import com.tallanex.driver.util.GeoUtils;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("Recycle")
public class ShoolFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Inflated once and returned again on later onCreateView calls.
	 */
	private View rootView;
	private FirstPageTask firstPagePresenter;
	/**
	 * Keeps the GPS dialog from stacking when event 7 comes repeatedly; it is set when the dialog
	 * is shown and cleared only in its onConfirm.
	 */
	private boolean gpsPromptShown=false;
	/**
	 * Last first-page result stored by FirstPageHandler; event 12 reuses it, so it is null until a
	 * fetch succeeds.
	 */
	private FristPageModel firstPageModel;

	@Override
	protected void initViews() {
		firstPagePresenter = new FirstPageTask();
		FirstPageHandler<ShoolFragment> handler  = new FirstPageHandler<ShoolFragment>(this);
		firstPagePresenter.setHandler(handler);
		
	}
	
	/**
	 * Receives FirstPageTask results on the main thread and holds the fragment weakly, so replies
	 * that arrive after the fragment is gone are dropped. The success branch casts to
	 * ShoolFragment, so T must be that class at runtime.
	 */
	static class FirstPageHandler<T extends BaseFragment> extends Handler {
        protected WeakReference<T> fragmentRef;

        public FirstPageHandler(T fragment) {
            fragmentRef =  new WeakReference<T>(fragment) ;
        }

        @Override
		public void handleMessage(Message msg) {
        	T fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.hideLoadingDialog();
            // 101 marks success: the reply's "data" is the page model, and a jourExistFlag of 1
            // picks the bus journey, while any other value picks the nearby routes.
            if (msg.what == 101) {
            	FristPageModel pageData = (FristPageModel) msg.getData().get("data");
            	((ShoolFragment)fragment).firstPageModel=pageData;
                if(pageData.jourExistFlag==1)
                {
                	((ShoolFragment)fragment).showBusJourney();
                }
                else
                {
                	((ShoolFragment)fragment).showNearRoute((pageData));
                }
            } else{
            	fragment.hideLoadingDialog();
                // On failure, the reply's ERRORMSG text is shown in the loading dialog.
                fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"),true);
            }

            super.handleMessage(msg);
        }
    }	
	
	@Override
	protected void initData() {


	}
	
	@Override
	protected void setListeners(){
		
	}

	/**
	 * Replaces the child screen and adds it to the back stack; commitAllowingStateLoss lets it run
	 * from a handler or an event after the state has been saved.
	 */
	public void showBusJourney()
	{
		FragmentTransaction tran=getChildFragmentManager().beginTransaction();
		tran.replace(R.id.content_frame, new BusJourneyFragment(),"BusJourneyFragment");
		tran.addToBackStack("BusJourneyFragment");
		tran.commitAllowingStateLoss();
	}
	
	/**
	 * Hands the page model to NearRouteFragment as a serializable argument under "pageModel"; a
	 * null model (event 12 before any fetch) is passed as it is.
	 */
	public void showNearRoute(FristPageModel pageModel)
	{
		FragmentTransaction tran=getChildFragmentManager().beginTransaction();
		Fragment nearRouteFragment=new NearRouteFragment();
		Bundle nearbundle=new Bundle();
		nearbundle.putSerializable("pageModel", pageModel);
		nearRouteFragment.setArguments(nearbundle);
		
		tran.replace(R.id.content_frame, nearRouteFragment,"NearRouteFragment");
		tran.addToBackStack("NearRouteFragment");
		tran.commitAllowingStateLoss();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the presenter made in onCreateView, which the fragment lifecycle runs before this
		// method.
		firstPagePresenter.fetchFirstPage();
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onClick(View v) {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Checking first keeps a repeated onCreate from registering the same subscriber twice.
        if (!EventBusHelper.getInstance().hasSubscriber(this)) {
        	EventBusHelper.getInstance().register(this);
        }
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,Bundle savedInstanceState) {
		// The first inflation also builds a fresh presenter and handler; later calls keep both.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_shool, null);	
			firstPagePresenter = new FirstPageTask();
			FirstPageHandler<ShoolFragment> handler  = new FirstPageHandler<ShoolFragment>(this);
			firstPagePresenter.setHandler(handler);
		}else{
			// The cached view may still sit in its old container, and a view that has a parent
			// can't be added to another, so it is detached first.
			ViewGroup parent = (ViewGroup)rootView.getParent();  
            if (parent != null) {  
                parent.removeView(rootView);  
            }
		}
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBusHelper.getInstance().hasSubscriber(this)) {
			EventBusHelper.getInstance().unregister(this);
		}
	}
	/**
	 * Values 6, 7 and 8 refetch the first page; any other value is ignored.
	 */
	public void onEventMainThread(PositionEvent event)
	{
		if(event!=null)
		{
			int index=event.value;
			if(index==6||index==7||index==8)
			{
				firstPagePresenter.fetchFirstPage();
			}
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(JourneyEvent event)
	{
		if(event!=null)
		{
			switch (event.index) {
			case 11:
				showBusJourney();
				break;
			case 8:
				// Case 8 removes every child fragment from the frame and shows a loading prompt,
				// which FirstPageHandler hides on its next reply.
				List<Fragment>  list=getChildFragmentManager().getFragments();
			    FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
				for (Fragment fragment : list) {
				transaction.remove(fragment);
				}
				transaction.commit();
				showLoadingDialog(getString(R.string.load_data_prompt), false);
				break;
			case 6:
						// Case 6 shows the journey carried by the event in BusOnTheWayFragment;
						// unlike showBusJourney, it is not added to the back stack.
						JourneyV3Model journey = event.journey;
						FragmentTransaction tran=getChildFragmentManager().beginTransaction();
						Fragment bus =new BusOnTheWayFragment();
						Bundle bundle=new Bundle();
						bundle.putSerializable("journey", journey);
						bus.setArguments(bundle);
						tran.replace(R.id.content_frame, bus,"busOnWayFragment");
						tran.commit();
						break;
			case 0:
				// Leaving a group page (quit, removed, no carpool group made) shows the map of the
				// parents nearby. This and the group pages' events come while the main screen is
				// stopped under the chat screens, hence the state loss.
				getChildFragmentManager().beginTransaction().replace(R.id.content_frame, new FoundFragment(), "FoundFragment").commitAllowingStateLoss();
				break;
			case 1:
				// The shuttle group's page (a shuttle group's chat icon, a carpool group made).
				getChildFragmentManager().beginTransaction().replace(R.id.content_frame, new ShuttleGroupFragment(), "ShuttleGroupFragment").commitAllowingStateLoss();
				break;
			case 4:
				// The school-bus group's page (its chat icon).
				getChildFragmentManager().beginTransaction().replace(R.id.content_frame, new BusGroupFragment(), "BusGroupFragment").commitAllowingStateLoss();
				break;
			case 12:
				showNearRoute(firstPageModel);
				break;
			case 7:
				//判断是否已经打开了GPS模块
				if(!gpsPromptShown&&!GeoUtils.isGpsEnabled(getActivity())){
					
					CommonDialog dialog = new CommonDialog(getActivity(), "", getString(R.string.fragment_bus_ontheway_open_gsp),
		        			new CommonDialog.ConfirmCallback() {
								
								@Override
								public void onConfirm() {
									//打开GPS设置
									if(!GeoUtils.isGpsEnabled(getActivity())){
										//转入GPS设置页面 
										Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
							            startActivity(intent); 
									}
									// Cleared after confirming, whether or not the settings screen
									// opened, so a later event 7 can prompt again if GPS is still
									// off.
									gpsPromptShown=false;
								}
							});
		        	dialog.show();
		        	// Set only after show, so further event 7s do nothing while the dialog is up.
		        	gpsPromptShown=true;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
