// Stand-in for the share SDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare), written
// from the app's calls, not the vendor's code. It shares through the platform's ACTION_SEND
// chooser; nothing is posted anywhere.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;
    private String imagePath;

    /** No SSO here: sharing always goes through the chooser. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The send intent has no place for a title link. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The send intent has no place for a comment. */
    public void setComment(String comment) {
    }

    /** The send intent has no place for the site name. */
    public void setSite(String site) {
    }

    /** The send intent has no place for the site link. */
    public void setSiteUrl(String siteUrl) {
    }

    /** Opens the ACTION_SEND chooser with the title, text, url and image set. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = text == null ? "" : text;
        if (url != null) {
            body = body.length() == 0 ? url : body + "\n" + url;
        }
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (imagePath != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
