/*
 * Loads a list of code entries and, when a row is tapped, shows a QR code for that row's URL in a
 * centered dialog. indata posts to the QR code endpoint with the stored token as a cookie header.
 * It runs when the view is first created and again on each pull-down, and each time it swaps in a
 * new AdapterCodeList built from the reply's qrcode list. onItemClick skips header rows, maps the
 * tapped position to an adapter item and passes its URL to showDialog. showDialog draws the image
 * with CreateTwoDCode and places it in an AbsDialog. The type field tells the reply handlers
 * whether to end a pull-down refresh.
 */
package com.dalsavex.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterCodeList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.dialog.AbsDialog;
import com.dalsavex.ui.utils.JyCodeInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.EmptyLayout;
import com.dalsavex.ui.widget.PullToRefreshList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

public class FragmentJyCodeList extends TitleBarFragment implements AdapterView.OnItemClickListener {
    /**
     * This is 0 for the first load and 1 after any pull-down. Once it is 1, each later load ends
     * the refresh, whatever its reply.
     */
    int type = 0;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    /**
     * Assigned in initWidget and read by both onSuccess and onItemClick.
     */
    ListView listView;
    AdapterCodeList adapterCodeList;
    /**
     * Holds the latest code dialog; each row tap builds a new one and overwrites this field.
     */
    AbsDialog absDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_code_listview, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        listView = mRefreshLayout.getRefreshView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Row taps are routed to this fragment's onItemClick.
        listView.setOnItemClickListener(this);
        // Pull-up loading is off, so only a pull-down starts a reload.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                type = 1;
                indata();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    private void indata() {
        HttpConfig config = new HttpConfig();
        // A fresh zero-cache config per request makes a pull-down ask the server again instead of
        // reusing a cached reply.
        config.cacheTime = 0;
        KJHttp kjHttp = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        kjHttp.post(InterFace.JY_USE_GET_QRCODE, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed request hides the empty layout and keeps the existing adapter.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // Closes the indicator only for pull-triggered loads, whatever the reply.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(t);
                    // There is no status check here: any reply whose data is a JSON object
                    // replaces the adapter; a missing key or a value of another type ends in the
                    // JSONException handler.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Log.e("user/getQrcode", data.toString());
                    JyCodeInfo jyCodeInfo = new JyCodeInfo();
                    JyParser.doObjToEntity(jyCodeInfo, data);
                    // Every parsed reply replaces the adapter with a new one over its qrcode list.
                    adapterCodeList = new AdapterCodeList(listView,
                            jyCodeInfo.getQrcode(), R.layout.item_code_list);
                    listView.setAdapter(adapterCodeList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, with type still 0.
        indata();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first test means the position is at least the header count, and the second keeps the
        // index inside the adapter. With one header, position 0 is the header and is ignored, and
        // position 1 maps to item 0.
        if (position > (listView.getHeaderViewsCount() - 1)
                && position - listView.getHeaderViewsCount() < adapterCodeList.getCount()) {
            JyCodeInfo.JyCodeEntity Info = (JyCodeInfo.JyCodeEntity) adapterCodeList.getItem(position
                    - listView.getHeaderViewsCount());
            // The URL of the tapped entry becomes the content of the QR code.
            showDialog(Info.getUrl());
        }
    }

    /**
     * 生成二维码图像
     *
     * @param str 要生成二维码图像的文字或链接网址
     * @return 返回bitmap，即二维码图像
     */
    public Bitmap CreateTwoDCode(String str) throws WriterException {
        //生成二维矩阵,编码时指定大小
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);
        // Width and height are read back from the matrix rather than assumed to be the requested
        // 300.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black, and the rest keep the array's default 0, which
                // is fully transparent in ARGB. The index y * width + x is row-major, so with
                // width 300 the point (2, 1) lands at 302.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }
        // ARGB_8888 keeps the alpha channel, so unset pixels stay transparent in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    private void showDialog(String url) {
        Bitmap bmp = null;
        // contentView is the view that receives the bitmap; the one from createContentView does
        // not.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_code_show, null);
        ImageView img_code = (ImageView) contentView.findViewById(R.id.jy_code_img_show);
        // A null or empty URL skips encoding, so the image view keeps its layout default. An
        // encoding failure is printed and gives the same result.
        if (url != null && !"".equals(url))
            try {
                bmp = CreateTwoDCode(url);
            } catch (com.google.zxing.WriterException e) {
                e.printStackTrace();
            }
        if (bmp != null) {
            img_code.setImageBitmap(bmp);
        }
        // createContentView inflates a second copy of the same layout, and that copy never gets
        // the bitmap.
        absDialog = new AbsDialog(getActivity()) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_code_show, null);
            }
        };
        // The dialog window wraps its content in both directions.
        absDialog.setWindowSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        absDialog.show();
        // After show, the window's content is replaced by contentView, the copy holding the QR
        // bitmap, and the window is then centered.
        absDialog.getWindow().setContentView(contentView);
        absDialog.getWindow().setGravity(Gravity.CENTER);

    }
}
