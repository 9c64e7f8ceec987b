package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.support.v4.app.Fragment;

/**
 * 推荐群组页; MyGroupActivity只持有它的引用, 第二页显示的是讨论组
 */
public class GroomGroupFragment extends Fragment {
}
