/*
 * An abstract upload request that is also its own module. Its final overrides fix the transfer
 * type at 11, the token ID at null and the request count at 0. getModuleBuilderList returns a new
 * one-element list holding this instance. Subclasses must implement onUploadFail.
 */
package org.zenlatec.analytics;

import alex.net.ModuleBuilder;
import alex.net.UploadRequest;

import java.util.ArrayList;
import java.util.List;

import org.galsatia.ZeusRequestResult;

public abstract class AlexExternalModuleSource extends ModuleBuilder implements UploadRequest {

    @Override
    final public byte getTransferType() {
        return 11;
    }

    @Override
    final public String getTokenID() {
        return null;
    }

    @Override
    public boolean uploadExtendedBasicInfo() {
        return true;
    }

    @Override
    final public int getRequestCount() {
        return 0;
    }

    public abstract void onUploadFail(ZeusRequestResult requestResult);

    @Override
    final public List<ModuleBuilder> getModuleBuilderList() {
        List<ModuleBuilder> list = new ArrayList<>(1);
        list.add(this);
        return list;
    }
}
