/*
 * Lists duas read from the app database and, while its view exists, recolors the host's toolbar
 * and status bar. onAttach keeps the host as a ToolbarListener. onCreate then turns on the back
 * action, makes the toolbar light blue and makes the status bar dark blue. onDestroyView turns the
 * back action off and sets the primary colors back. onCreateView sets up the RecyclerView, and
 * initializeDatabase loads the list and attaches RamadanDuaRecyclerViewAdapter, whose rows open
 * the detail screen.
 */
package com.evvivan.ramadan.calendar.views.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.database.DatabaseAccess;
import com.evvivan.ramadan.calendar.listeners.ToolbarListener;
import com.evvivan.ramadan.calendar.models.DuaDataProvider;
import com.evvivan.ramadan.calendar.views.adapters.RamadanDuaRecyclerViewAdapter;

import java.util.ArrayList;

public class DuaFragment extends Fragment {

    private final String TAG = DuaFragment.class.getSimpleName();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RamadanDuaRecyclerViewAdapter adapter;
    ArrayList<DuaDataProvider>duaList=new ArrayList<>();
    AdView adView;
    private ToolbarListener listener;
    private Window window;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that is not a ToolbarListener only causes a logged error; listener stays
            // null, so every toolbar and status bar change is skipped.
            listener = (ToolbarListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString() + " must implement ToolbarListener");
        }
    }

    /**
     * Reads the activity's window on the first call and stores it; later calls return the stored
     * window.
     */
    public Window getWindow() {
        if (window == null) {
            window = getActivity().getWindow();
        }
        return window;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (listener != null) {

            listener.enableBackAction(true);

            Toolbar toolbar = listener.getToolbar();
            if (toolbar != null) {
                // The status bar color can only be set from API 21 on. Clearing the translucent
                // flag and asking the window to draw system bar backgrounds lets setStatusBarColor
                // take effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (getWindow() != null) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(),
                                R.color.colorDarkBlue));
                    }
                }

                // The toolbar color is set on every API level, outside the version check.
                toolbar.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.colorLightBlue));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (listener != null) {
            listener.enableBackAction(false);

            Toolbar toolbar = listener.getToolbar();
            if (toolbar != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (getWindow() != null) {
                        // Uses the same flag steps as onCreate, this time setting colorPrimaryDark
                        // on the status bar and then colorPrimary on the toolbar.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(),
                                R.color.colorPrimaryDark));
                    }
                }

                toolbar.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.colorPrimary));
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dua_fragment,container,false);
        recyclerView=view.findViewById(R.id.dua_list);
        layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        initializeDatabase();
        return view;
    }
    public void initializeDatabase()
    {

        // The database is opened before getDuaList is read, and the returned list replaces the
        // empty list the field started with.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.open();

        duaList = databaseAccess.getDuaList();
        // The activity is passed as the context because the row click handler starts DetailDua
        // with it.
        adapter = new RamadanDuaRecyclerViewAdapter(duaList,getActivity());
        recyclerView.setAdapter(adapter);
    }

}
