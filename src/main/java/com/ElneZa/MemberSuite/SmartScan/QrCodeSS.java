package com.ElneZa.MemberSuite.SmartScan;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class QrCodeSS {
}
