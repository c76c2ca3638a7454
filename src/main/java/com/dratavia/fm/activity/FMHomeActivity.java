/*
 * Shows the FM levels as a horizontal list fetched from the API and opens a level screen when one
 * is tapped. onCreate sets up the views before requesting data, because the result handler
 * attaches the adapter to the recycler view found in initViews. The back row closes the screen and
 * the music icon opens the favourites screen.
 */
package com.dratavia.fm.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.dratavia.R;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.FmLevelList;
import com.dratavia.abc.bean.Items;
import com.dratavia.fm.adapter.FMHomeAdapter;

import java.util.List;

public class FMHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FMHomeAdapter adapter;
    private RelativeLayout backLayout;
    private ImageView musicButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmhome);

        initViews();
        loadLevels();//请求闯关情况数据
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.fm_levelrv);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        musicButton = (ImageView) findViewById(R.id.fm_music);
        musicButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Builds the adapter from the fetched items; the click listener reads from the same list, so
     * positions match the rows shown.
     */
    private void showItems(final List<Items> items) {
        adapter = new FMHomeAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new FMHomeAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {//点击跳转
                Intent intent = new Intent(FMHomeActivity.this, FMPlayActivity.class);
                //跳转到闯关界面
                intent.putExtra("name", items.get(position).getName());
                // The level image is passed under the key "address", together with the name and
                // level, for FMPlayActivity to read.
                intent.putExtra("address", items.get(position).getImage());
                intent.putExtra("level", items.get(position).getLevel());
                startActivity(intent);
            }
        });
    }


    private void loadLevels() {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the list is shown only when the code is 200.
        AppConfig.getApi().getFmLevelList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FmLevelList>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(FmLevelList fmLevelList) {
                        if (fmLevelList.getCode() == 200) {
                            showItems(fmLevelList.getItems());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.fm_music://跳转到收藏界面
                // The favourites screen is started on top of this one, so finishing it returns
                // here.
                startActivity(new Intent(this, FMFavorActivity.class));
                break;
        }
    }
}
