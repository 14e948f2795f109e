/*
 * Loads images into an ImageView through Picasso from a URL or a File, in some methods cropped to
 * a circle with CircleTransform. Each method sets the placeholder resource directly when the
 * source is missing. Otherwise it hands the request to Picasso, which loads asynchronously and
 * shows the placeholder meanwhile.
 */
package com.nortavia.dashboard.utilites

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.squareup.picasso.Picasso
import java.io.File

object ImageSetter {
    fun loadRoundedImage(
        mContext: Context,
        mUrl: String?,
        placeHolder: Int,
        mImageView: ImageView
    ) {
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows only the
        // placeholder.
        if (!TextUtils.isEmpty(mUrl)) {
            Picasso.with(mContext)
                .load(mUrl)
                .placeholder(placeHolder)
                .transform(CircleTransform())
                .into(mImageView)
        } else {
            mImageView.setImageResource(placeHolder)
        }

    }

    fun loadRoundedImage(
        mContext: Context,
        imageFile: File?,
        placeHolder: Int,
        mImageView: ImageView
    ) {
        if (imageFile != null) {
            Picasso.with(mContext)
                .load(imageFile)
                .placeholder(placeHolder)
                .transform(CircleTransform())
                .into(mImageView)
        } else {
            mImageView.setImageResource(placeHolder)
        }
    }

    fun loadImageFile(
        mContext: Context,
        imageFile: File?,
        placeHolder: Int,
        mImageView: ImageView
    ): Boolean {
        var isSuccess = false
        if (imageFile != null) {
            Picasso.with(mContext)
                .load(imageFile)
                .placeholder(placeHolder)
                .into(mImageView)

            // True only means a load was requested: Picasso loads asynchronously, so an unreadable
            // file still returns true.
            isSuccess = true
        } else {
            mImageView.setImageResource(placeHolder)
        }
        return isSuccess
    }

    fun loadRoundedImageResize(
        mContext: Context,
        mUrl: String?,
        placeHolder: Int,
        width: Int,
        height: Int,
        mImageView: ImageView
    ) {
        if (!TextUtils.isEmpty(mUrl)) {
            Picasso
                .with(mContext)
                .load(mUrl)
                .transform(CircleTransform())
                .resize(width, height)
                .centerCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(mImageView)
        } else {
            mImageView.setImageResource(placeHolder)
        }
    }
}
