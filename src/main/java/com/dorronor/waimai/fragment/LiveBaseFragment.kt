/*
 * Abstract Fragment base that LiveAttentionListFragment extends, adding only an empty companion.
 */
package com.dorronor.waimai.fragment

import androidx.fragment.app.Fragment

abstract class LiveBaseFragment : Fragment() {

    companion object

}
