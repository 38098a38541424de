/*
 * Loads one page of the family ranking and feeds it into the FamilyMainView of the host screen.
 * request(type, page, size, requestType) stores requestType, sends the credentials and paging
 * parameters, and starts the inherited request. Both callbacks reach the view through
 * familyMainView(). On success, the parsed FamilyWrap list and requestType go to setFamilyList. On
 * failure, refreshFail(requestType) is called and the error code is toasted.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FamilyMainView;
import com.yq.mmya.activity.NewUserFamilyActivity;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyRankListTask extends BaseTask<PPResultDo> {

    BaseActivity activity;

    /** The host is one of the screens that hold a FamilyMainView: TabMainActivity or NewUserFamilyActivity. */
    public FamilyRankListTask(BaseActivity activity){
        this.activity = activity;
    }

    /**
     * Any host that is not a TabMainActivity is cast to NewUserFamilyActivity, so another
     * BaseActivity type here throws ClassCastException.
     */
    private FamilyMainView familyMainView() {
        return activity instanceof TabMainActivity ? ((TabMainActivity) activity).familyMainView
                : ((NewUserFamilyActivity) activity).familyMainView;
    }

    /**
     * Passed back unchanged to setFamilyList or refreshFail, whichever outcome this request has.
     */
    int requestType;

    public void request(int type, int page, int size,int requestType) {
        // Assigned before the user check, so it holds the latest value even when nothing is sent.
        this.requestType = requestType;
        if (F.user!=null) {
            putParam("uid", F.user.getUid()+"");
            putParam("skey",F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode","3");
            putParam("type",type+"");
            putParam("page", page + "");
            putParam("size", size + "");
            request();
        }
    }



    @Override
    public String getUrl() {
        return "http://api.service.example/family/newlist";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {
        
        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(),PPResultDo.class);

        familyMainView().setFamilyList(JsonUtil.Json2List(aprd.getResult().toString(),FamilyWrap.class),requestType);

    }

    @Override
    public void doFail(String ppErrorCode,String e) {
        activity.dismissProgressDialog();
        // refreshFail runs before the toast and uses the same requestType that the request stored.
        familyMainView().refreshFail(requestType);
        Toast.makeText(activity,ppErrorCode,Toast.LENGTH_SHORT).show();

    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
