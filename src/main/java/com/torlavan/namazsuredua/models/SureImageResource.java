/*
 * Links a page image path to its page id, page number and sure id, all fixed at construction.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class SureImageResource implements Serializable {

    private int mSureId,mPageNumber,mPageId;
    private String mImagePath;


    /**
     * The page id comes first, before the sure id, which differs from the field declaration order.
     */
    public SureImageResource(int pageId, int sureId, int pageNumber, String imagePath) {
        mPageId=pageId;
        mSureId = sureId;
        mPageNumber = pageNumber;
        mImagePath = imagePath;
    }

    public int getSureId() {
        return mSureId;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public int getPageId() {
        return mPageId;
    }
}
