package com.ElneZa.MemberSuite.GameZone;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class GameZomeHomeFragment {
}
