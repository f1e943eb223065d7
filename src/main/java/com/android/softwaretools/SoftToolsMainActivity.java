/*
 * Shows a grid of launcher tiles for a fixed set of tool apps, listing only those actually
 * installed. onCreate prepares the grid, adapter and package manager, then loadInfos probes each
 * package on a worker thread and appends one entry per installed package to the shared list. When
 * probing ends, the worker posts a message, and the main-thread handler attaches the adapter so
 * the grid draws the finished list. Tapping a tile reads the entry at that position and launches
 * its activity by explicit component, with a toast if the launch fails.
 */
package com.android.softwaretools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SoftToolsMainActivity extends Activity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private MyAdapter myAdapter;
    private PackageManager pm;
    private PackageInfo info;
    /**
     * Code the worker sets on its message once probing is done; the handler acts only on this
     * value.
     */
    private final int Message_Completed = 1000;
    private ArrayList<Infos> arrayList = new ArrayList<SoftToolsMainActivity.Infos>();

    /**
     * Created on the main thread during activity construction, so handleMessage runs there and may
     * touch the grid view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Message_Completed) {
                // The adapter is attached only after the list has been filled, so the grid first
                // asks getCount when every entry is present.
                gridView.setAdapter(myAdapter);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_tools_main);
        gridView = findViewById(R.id.gridView1);
        myAdapter = new MyAdapter();
        // Must be set before loadInfos, because isExist calls through pm on the worker thread.
        pm = getPackageManager();
        loadInfos();
        gridView.setOnItemClickListener(this);

    }

    // Collects the installed tools in the background, then tells the handler to show the grid.
    private void loadInfos() {
        new Thread() {
            public void run() {
                // obtainMessage ties the message to mHandler, so sendToTarget below delivers it to
                // that handler.
                Message msg = mHandler.obtainMessage();
                // Each check adds at most one entry, and check order becomes tile order: if only
                // the second and fifth packages are installed, they become positions 0 and 1.
                if (isExist("com.zowee.zoweenetworkassistant")) {
                    arrayList.add(new Infos(R.string.title_networka_assistant, R.drawable.ic_net,
                            "com.zowee.zoweenetworkassistant",
                            "com.zowee.zoweenetworkassistant.activity.NetworkAssistantMainActivity"));
                }
                if (isExist("com.android.powersaving")) {
                    arrayList.add(new Infos(R.string.title_powersaving, R.drawable.ic_power,
                            "com.android.powersaving",
                            "com.android.powersaving.PowerSavingMain"));
                }
                if (isExist("com.zowee.notificatonmanager")) {
                    arrayList.add(new Infos(R.string.title_notification,
                            R.drawable.ic_notification, "com.zowee.notificatonmanager",
                            "com.zowee.notificatonmanager.NotificationManagerMainActivity"));

                }
                if (isExist("com.zowee.autostartmanager")) {
                    arrayList.add(new Infos(R.string.title_auto_start, R.drawable.ic_autostart,
                            "com.zowee.autostartmanager",
                            "com.zowee.autostartmanager.ManagerActivity"));
                }
                if (isExist("com.zoweesoftwarelock")) {
                    arrayList.add(new Infos(R.string.title_software_locks,
                            R.drawable.ic_softlock, "com.zoweesoftwarelock",
                            "com.zoweesoftwarelock.MainLockActivity"));
                }
                if (isExist("com.zowee.siri")) {
                    arrayList.add(new Infos(R.string.title_voice_assistant,
                            R.drawable.ic_voice, "com.zowee.siri",
                            "com.zowee.siri.ui.SiriActivity"));
                }
                if (isExist("com.zowee.zoweefirewall")) {
                    arrayList.add(new Infos(R.string.title_firewall,
                            R.drawable.ic_firewall, "com.zowee.zoweefirewall",
                            "com.zowee.zoweefirewall.FireWallMainActivity"));
                }
                msg.what = Message_Completed;
                msg.sendToTarget();
            };
        }.start();

    }

    /**
     * True when getPackageInfo resolves pkg. A missing package throws NameNotFoundException, whose
     * trace is printed before falling through to false. The result is also kept in the info field.
     */
    private boolean isExist(String pkg) {
        try {
            info = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            } else {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void startApplication(String pkgName, String targetClass) {
        try {
            // The explicit component names both package and activity class, so only that exact
            // activity can be started.
            ComponentName componentName = new ComponentName(pkgName, targetClass);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // Starts the target in its own task rather than on top of this activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Any launch failure, such as the named class not being an exported activity, becomes
            // a short toast instead of a crash.
            Toast.makeText(this, getString(R.string.context_toast_notavailable),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One tile's data: a string resource for the title, a drawable resource for the icon, and the
     * package and activity class to launch.
     */
    private class Infos {
        private int nameId;
        private int imageId;
        private String pkgName;
        private String targetClass;

        public Infos(int nameId, int imageId, String pkgName, String targetClass) {
            this.nameId = nameId;
            this.imageId = imageId;
            this.pkgName = pkgName;
            this.targetClass = targetClass;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        // pos indexes arrayList directly, the same positions getView used to draw the tiles.
        startApplication(arrayList.get(pos).pkgName, arrayList.get(pos).targetClass);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The tile count equals the number of installed tools found, zero if none were found.
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated for every position and filled with that entry's icon
            // and title.
            View view = getLayoutInflater().inflate(R.layout.item, null);
            ImageView image = view.findViewById(R.id.imageView_icon);
            TextView title = view.findViewById(R.id.textView_name);
            image.setImageResource(arrayList.get(position).imageId);
            title.setText(arrayList.get(position).nameId);
            return view;
        }
    }
}
