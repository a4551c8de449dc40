package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.landebex.lafz.InstagramActivity;

import java.util.List;

/**
 * The download picker's choice. labels are the picker's lines in the order InstagramActivity
 * builds them: "Download all N" (with several items), one line per item, "Copy caption" (when the
 * post has one). Several items are saved as name_1, name_2, ...; a single item as name.
 */
public final class MediaChoiceListener implements DialogInterface.OnClickListener {
    public final InstagramPost post;
    public final List labels;
    public final InstagramActivity activity;
    public final String name;

    public MediaChoiceListener(InstagramPost post, List labels, InstagramActivity activity, String name) {
        this.post = post;
        this.labels = labels;
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List<MediaItem> media = post.media;
        String label = (String) labels.get(which);
        if (label.equals("Copy caption")) {
            activity.copyCaption(post.caption);
            return;
        }
        boolean several = media.size() > 1;
        if (several && which == 0) {
            for (int i = 0; i < media.size(); i++)
                MediaSaver.saveToDownloads(activity, media.get(i), name + "_" + (i + 1));
        } else {
            int i = several ? which - 1 : which;
            MediaSaver.saveToDownloads(activity, media.get(i), several ? name + "_" + (i + 1) : name);
        }
        Toast.makeText(activity, "Saving to Download/Lafz/Instagram", Toast.LENGTH_SHORT).show();
    }
}
