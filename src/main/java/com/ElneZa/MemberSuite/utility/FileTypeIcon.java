/*
 * Looks up a drawable resource id for a file extension in a static map filled once at class load.
 * A missing or empty key gets the "unknown" icon. An unmapped extension gets the "default" icon on
 * Android N and later and the "unknown" icon on older releases.
 */
package com.ElneZa.MemberSuite.utility;

import android.os.Build;

import com.ElneZa.MemberSuite.R;

import java.util.HashMap;

/**
 * Maps file extensions to drawable resource ids.
 */
public class FileTypeIcon {
    /**
     * The table holds 26 entries: 24 extensions plus the two fallback keys.
     */
    private static final HashMap<String, Integer> FILE_TYPE = new HashMap(27);
    private static final String UNKNOWN = "unknown";
    private static final String DEFAULT = "default";

    public FileTypeIcon() {
    }

    public static int getIcon(String key) {
        if (CommonFunctions.HasValue(key)) {
            // Lookup is case-sensitive and expects no dot: "pdf" gives ic_pdf_icon, but "PDF" or
            // ".pdf" falls through. On API 24 and up "exe" gives ic_default_file, and below that
            // it gives ic_unknown_file. The fallback keys are always present, so unboxing never
            // meets null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FILE_TYPE.getOrDefault(key, FILE_TYPE.get(DEFAULT)) : (FILE_TYPE.containsKey(key) ? FILE_TYPE.get(key) : FILE_TYPE.get(UNKNOWN));
        } else {
            return FILE_TYPE.get(UNKNOWN);
        }
    }

    static {
        // Keys are lowercase extensions without the leading dot, the form getIcon matches exactly.
        FILE_TYPE.put("doc", R.drawable.ic_doc);
        FILE_TYPE.put("docx", R.drawable.ic_docx);
        FILE_TYPE.put("eps", R.drawable.ic_eps);
        FILE_TYPE.put("mp4", R.drawable.ic_video_file);
        FILE_TYPE.put("pdf", R.drawable.ic_pdf_icon);
        FILE_TYPE.put("potx", R.drawable.ic_potx);
        FILE_TYPE.put("pps", R.drawable.ic_pps);
        FILE_TYPE.put("ppsm", R.drawable.ic_ppsm);
        FILE_TYPE.put("ppt", R.drawable.ic_ppt_file);
        FILE_TYPE.put("pptx", R.drawable.ic_pptx);
        FILE_TYPE.put("rtf", R.drawable.ic_rtf_file);
        FILE_TYPE.put("txt", R.drawable.ic_txt);
        FILE_TYPE.put("xls", R.drawable.ic_xls);
        FILE_TYPE.put("xlsx", R.drawable.ic_xlsx);
        FILE_TYPE.put("zip", R.drawable.ic_zip);
        FILE_TYPE.put("mp3", R.drawable.ic_music_file);
        FILE_TYPE.put("jpg", R.drawable.ic_jpg_file);
        FILE_TYPE.put("jpeg", R.drawable.ic_jpeg);
        FILE_TYPE.put("png", R.drawable.ic_png);
        FILE_TYPE.put("gif", R.drawable.ic_gif_file);
        FILE_TYPE.put("psd", R.drawable.ic_psd_file);
        FILE_TYPE.put("cdr", R.drawable.ic_cdr_file);
        FILE_TYPE.put("ai", R.drawable.ic_ai_file);
        FILE_TYPE.put("svg", R.drawable.ic_svg_file);
        // The two fallbacks are stored as ordinary keys, so a literal extension "unknown" or
        // "default" also resolves to them.
        FILE_TYPE.put(UNKNOWN, R.drawable.ic_unknown_file);
        FILE_TYPE.put(DEFAULT, R.drawable.ic_default_file);
    }
}
