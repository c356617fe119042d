/*
 * Loads the locally stored recent conversations through the data model and hands the list to the
 * view given via setView. showRecentConvs does nothing until a view has been set.
 */
package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.ITransferRecentCovnPresenter;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.presenter.view.ITransferRecentConvView;

import java.util.List;

public class TransferRecentConvPresenter implements ITransferRecentCovnPresenter {

    IRecentConvDataModel dataModel = new RecentConvDataModel();
    ITransferRecentConvView transferRecentConvView;
    
    @Override
    public void setView( ITransferRecentConvView transferRecentConvView) {
        this.transferRecentConvView=transferRecentConvView;
    }

    

    @Override
    public void showRecentConvs() {
        // Skipping the load when no view is set avoids a local read whose result would have
        // nowhere to go.
        if(transferRecentConvView!=null){
            List<RecentConversation> convs = dataModel.loadChating4mLocal();
            transferRecentConvView.setRecentConvList(convs);
        }
        
    }

}
