package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.getXhList;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.contract.TABListContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Small accounts of the logged-in account.
 */
public class TABListPresenter extends BasePresenter<TABListContract.View> {

    /**
     * The member info is fetched and cached under sp_key_member_info first: tapping a small
     * account reads its real-name and adult checks from that cache, and nothing else on the
     * login path stores it for the account that just logged in.
     */
    public void TABList() {
        DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo memberInfo) {
                // getMemberInfo gives null on any failure, and its message has already been
                // toasted. So only TABListFail is needed here, and no small accounts are
                // requested.
                if (memberInfo == null) {
                    mView.TABListFail();
                    return;
                }
                SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                // The list is requested only after the cache write, so no small account can be
                // tapped before its member info is stored.
                DataRequestUtil.getInstance(mContext).send("alt/list", getXhList.class,
                        (getXhList list, String msg) -> mView.TABListSuccess(list),
                        () -> mView.TABListFail());
            }
        });
    }
}
