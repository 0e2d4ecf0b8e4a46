/*
 * Customer record for proposals that inherits Id, Count and IsShow from SummationInfo. It builds
 * display strings that add an honorific chosen by Sex and an optional bracketed nickname, and
 * loads a portrait bitmap with a default image as fallback.
 */
package com.calvivik.data.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.calvivik.app.R;
import com.calvivik.utils.ImageUtils;

import java.util.Date;

public class ProposalCustomerInfo extends SummationInfo {

    public String Name;
    public String NickName;
    public String PortraitPath;
    public Date Birthday;
    public int Sex;

    public int ProCategory;
    public int Flag;
    public int Age;
    public float Amount;
    public int Relationship;
    public boolean HasNewEvent;

    public ProposalCustomerInfo() {}

    public ProposalCustomerInfo(int id, String name, String nickName, String portraitPath, int sex) {
        Id = id;
        Name = name;
        NickName = nickName;
        PortraitPath = portraitPath;
        Sex = sex;
    }

    /**
     * Sex 0 gives "女士" and any other value gives "先生"; a non-empty nickname is appended in
     * brackets, so Sex 1 with NickName "A" gives "先生(A)".
     */
    public String getNickName() {
        StringBuilder nickNameBuffer = new StringBuilder();
        if (Sex == 0) {
            nickNameBuffer.append("女士");
        } else {
            nickNameBuffer.append("先生");
        }
        if (NickName != null && NickName.length() > 0) {
            nickNameBuffer.append("(").append(NickName).append(")");
        }
        return nickNameBuffer.toString();
    }

    /**
     * The 0.8 size span starts at Name.length() + 1, which shrinks everything after the name and
     * its space: "AB 女士(C)" is shrunk from index 3. Name must be non-null or Name.length() throws.
     */
    public CharSequence getDisplayName() {
        StringBuilder nameBuffer = new StringBuilder();
        nameBuffer.append(Name).append(" ");
        if (Sex == 0) {
            nameBuffer.append("女士");
        } else {
            nameBuffer.append("先生");
        }

        if (NickName != null && NickName.length() > 0) {
            nameBuffer.append("(").append(NickName).append(")");
        }

        SpannableString spanText = new SpannableString(nameBuffer.toString());
        spanText.setSpan(new RelativeSizeSpan(0.8f), Name.length() + 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * Falls back to the bundled drawable when there is no path or decoding yields null; only Sex 1
     * selects the man image.
     */
    public Bitmap getProfile(Context context) {
        Bitmap head = null;
        if (PortraitPath != null) {
            head = ImageUtils.decodeFile2Bitmap(PortraitPath);
        }
        if (head == null) {
            head = ImageUtils.getBitmapFromDrawable(context, Sex == 1 ? R.drawable.customer_2_man : R.drawable.customer_2_women);
        }
        return head;
    }
}
