package com.dordeno.vivacut.iap.home.section;

import com.dordeno.vivacut.iap.home.ProHomeHelper;

import java.util.List;

/**
 * The pro privileges.
 */
public class PrivilegeSection extends HomeSection<List<ProHomeHelper.PrivilegeItem>> {
}
