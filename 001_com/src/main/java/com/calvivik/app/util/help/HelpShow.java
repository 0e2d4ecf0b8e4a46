/*
 * Opens a fixed knowledge-base web page through an ACTION_VIEW intent on the caller's Context.
 */
package com.calvivik.app.util.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 
 * @description 帮助
 */
public class HelpShow {
    
    /**
     * 打开帮助页面
     * @param ctx
     */
    public static void showAskAndAnswerDialog(Context ctx) {
        
        final Uri uri = Uri.parse("http://www.vendor.example/Asp/KnowledgeBase.aspx");
        ctx.startActivity(new Intent(Intent.ACTION_VIEW,uri));
        
    }   

}
