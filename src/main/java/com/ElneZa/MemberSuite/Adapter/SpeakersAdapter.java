package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;

import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.utility.SearchListner;
import java.util.ArrayList;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class SpeakersAdapter {

    public interface ItemClickListener {
    }

    public SpeakersAdapter(Context context, ArrayList<SpeakerSectionModel> speakerInfos, int index, SearchListner searchListner, ItemClickListener listener) {
    }
}
