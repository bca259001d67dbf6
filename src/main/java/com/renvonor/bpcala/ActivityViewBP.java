/*
 * Lists the stored readings loaded from the database and shows either the list or an empty
 * placeholder, depending on whether any exist. Tapping a row opens an options dialog. Edit hands
 * the tapped record to the add screen through a static field. Delete removes the record from the
 * database and from the in-memory list after a confirmation. Other screens set the static
 * isReadingAdded flag to get the list reloaded on the next resume. Each resume also checks
 * permissions and opens the permission screen while any are missing.
 */
package com.renvonor.bpcala;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.adapter.BPAdapter;
import com.renvonor.mpchart.ActivityLineChart;
import com.renvonor.model.BpRecord;
import com.renvonor.permission.PermissionsActivity;
import com.renvonor.permission.PermissionsChecker;
import com.renvonor.util.GloabalView;

import java.util.List;

public class ActivityViewBP extends BaseActivity implements View.OnClickListener {

  ListView lvBP;
  ImageView ivAddBP;
  BPAdapter bpAdapter;
  FrameLayout layData;
  LinearLayout layNoData;
  Button btnAddBP;

  /**
   * Shared list that is replaced on each load; the adapter, the edit handler and the delete
   * handler all index it by clickPosition, so its order must match the rows shown.
   */
  public static List<BpRecord> bpRecords;
  /**
   * Set elsewhere to ask for a reload; onResume clears it before reloading, so each set causes
   * exactly one reload.
   */
  public static boolean isReadingAdded;

  /**
   * Stays -1 until a row is tapped; the item click stores the position before the dialog opens,
   * and edit and delete read it later.
   */
  int clickPosition = -1;

  @Override
  protected void onResume() {
    super.onResume();
    if (isReadingAdded) {
      isReadingAdded = false;
      loadBP_Data();
    }

    // Runs on every resume, so coming back from the permission screen without granting everything
    // opens it again.
    if (new PermissionsChecker(activity).lacksPermissions(PermissionsChecker.PERMISSIONS)) {
      startActivity(new Intent(activity, PermissionsActivity.class));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_bp);

    View tabBarView = findViewById(R.id.tabBarView);
    new GloabalView(activity, tabBarView, GloabalView.SelectedTopBarView.HMOE);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setLogo(getResources().getDrawable(R.drawable.logo_topbar));
      actionBar.setTitle(getResources().getString(R.string.app_name));
    }

    // Runs before loadBP_Data further down, which queries the database.
    database.createDatabase();

    lvBP = (ListView) findViewById(R.id.lvBP);
    ivAddBP = findViewById(R.id.ivAddBP);
    layData = findViewById(R.id.layData);
    layNoData = findViewById(R.id.layNoData);
    btnAddBP = findViewById(R.id.btnAddBP);

    ivAddBP.setOnClickListener(this);
    btnAddBP.setOnClickListener(this);

    lvBP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        clickPosition = position;
        showOptionsDialog();
      }
    });

    loadBP_Data();
  }

  /**
   * Builds a new adapter over the freshly fetched list instead of updating the old one, then shows
   * the placeholder when the list is empty and the list frame otherwise.
   */
  private void loadBP_Data() {
    bpRecords = database.getAllBPRecords();
    bpAdapter = new BPAdapter(activity, bpRecords);
    lvBP.setAdapter(bpAdapter);
    if (bpRecords.isEmpty()) {
      //no data
      layNoData.setVisibility(View.VISIBLE);
      layData.setVisibility(View.GONE);
    } else {
      layNoData.setVisibility(View.GONE);
      layData.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivAddBP:
      // Both add controls open the same screen, one in the list layout and one in the empty
      // placeholder.
      case R.id.btnAddBP:
        openActivity.open(ActivityAddBP2.class,false);
        overridePendingTransition(R.anim.open_next,R.anim.close_next);
        break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_charts, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_charts) {
      openActivity.open(ActivityLineChart.class, false);
    }
    return super.onOptionsItemSelected(item);
  }

  public void showOptionsDialog() {
    final Dialog dialogSupport = new Dialog(activity);
    dialogSupport.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogSupport.setContentView(R.layout.dialog_bp_options);
    // Not cancelable, so the dialog closes only through one of its three buttons.
    dialogSupport.setCancelable(false);

    Button btnEdit = (Button) dialogSupport.findViewById(R.id.btnEdit);
    Button btnDelete = (Button) dialogSupport.findViewById(R.id.btnDelete);
    Button btnNotNow = (Button) dialogSupport.findViewById(R.id.btnNotNow);
    TextView tvMsg = (TextView) dialogSupport.findViewById(R.id.tvMsg);

    btnEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogSupport.dismiss();
        
        // Only the isEdit flag travels in the intent; the record itself goes through the static
        // field on the add screen.
        ActivityAddBP2.bpRecordSelected = bpRecords.get(clickPosition);
        Intent intent = new Intent(activity, ActivityAddBP2.class);
        intent.putExtra("isEdit",true);
        startActivity(intent);
        overridePendingTransition(R.anim.open_next,R.anim.close_next);
      }
    });

    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogSupport.dismiss();
        new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("Are you sure ? Do you want to delete this reading ? This action cannot be undone.")
                .setPositiveButton("Yes Delete", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                      // Deletes by id first, then removes the same index from the list and
                      // notifies the adapter, so the rows update without a reload; if the database
                      // call throws, the catch skips the list removal.
                      database.deleteBPRecordById(bpRecords.get(clickPosition).id);
                      bpRecords.remove(clickPosition);
                      bpAdapter.notifyDataSetChanged();
                      // Repeats the placeholder toggle from loadBP_Data, because no reload happens
                      // after a delete.
                      if (bpRecords.isEmpty()) {
                        //no data
                        layNoData.setVisibility(View.VISIBLE);
                        layData.setVisibility(View.GONE);
                      } else {
                        layNoData.setVisibility(View.GONE);
                        layData.setVisibility(View.VISIBLE);
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                })
                .setNegativeButton("Not Now", null).show();
      }
    });

    btnNotNow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogSupport.dismiss();
      }
    });

    // A transparent window background lets the dialog layout's own shape show without a default
    // frame.
    dialogSupport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogSupport.show();
  }
}
