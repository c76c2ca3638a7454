/*
 * Shows the course list in a horizontal RecyclerView, fills it from the presenter, and opens
 * ClassroomActivity for a tapped course, passing the item's tag as the course extra. onCreate
 * builds the list and the click listener before asking the presenter to load, so showData finds
 * the adapter ready. It then asks separately for camera, storage and microphone permissions. In
 * the result callback it shows a toast only for a permission the platform says needs a rationale.
 */
package com.dratavia.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dratavia.R;
import com.dratavia.presenter.BasePresenter;
import com.dratavia.presenter.ClassPathPresenter;
import com.dratavia.model.pojo.NetResult;
import com.dratavia.view.adapter.CourseAdapter;

public class ClassPathActivity extends BaseActivity<NetResult> {

  private CourseAdapter adapter;
  private View.OnClickListener itemClickListener;
  /**
   * Request codes tie each permission request to its case in onRequestPermissionsResult, so they
   * must stay distinct.
   */
  private final int cameraRequestCode = 1024;
  private final int storageRequestCode = 1025;
  private final int audioRequestCode = 1026;


  private void setupCourseList() {
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.courseList);
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new CourseAdapter();
    recyclerView.setAdapter(adapter);

    itemClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(ClassPathActivity.this, ClassroomActivity.class);
        // The tag must be a String or the cast throws. ClassroomActivity parses this extra with
        // Gson into a Course, so the tag is expected to hold course JSON.
        intent.putExtra("course", (String) view.getTag());
        startActivity(intent);
      }
    };
  }

  @Override
  public void showData(NetResult netResult) {
    // The same listener is handed to the adapter on every refresh, and notifyDataSetChanged then
    // redraws all rows.
    adapter.setCourses(netResult.getCourseList(), itemClickListener);
    adapter.notifyDataSetChanged();
  }

  @NonNull
  @Override
  protected BasePresenter createPresenter() {
    return new ClassPathPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_classpath);
    // This must run before loadCourses so the adapter exists whenever the presenter calls
    // showData.
    setupCourseList();

    ((ClassPathPresenter) presenter).loadCourses();

    // Each missing permission is requested in its own call with its own code, not in one combined
    // request.
    if (ContextCompat.checkSelfPermission(this,
        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.CAMERA},
          cameraRequestCode);
    }

    if (ContextCompat.checkSelfPermission(this,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          storageRequestCode);
    }

    if (ContextCompat.checkSelfPermission(this,
        android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.RECORD_AUDIO},
          audioRequestCode);
    }
  }



  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The grant results are never read; only shouldShowRequestPermissionRationale picks the
    // outcome. It is true after a plain denial, which shows the toast. When it is false, the
    // method returns without a toast, as it also does for unknown codes.
    String toastText = "";
    switch (requestCode) {
      case cameraRequestCode:
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
          toastText = "相机权限已被禁止";
        }else{
          return;
        }
        break;
      case storageRequestCode:
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
          toastText = "存储卡权限已被禁止";
        }else{
          return;
        }
        break;
      case audioRequestCode:
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)){
          toastText = "麦克风权限已被禁止";
        }else{
          return;
        }
        break;
      default:
        return;
    }

    Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
  }
}
