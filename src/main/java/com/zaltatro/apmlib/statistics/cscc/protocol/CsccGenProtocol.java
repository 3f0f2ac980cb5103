/*
 * An empty holder type that nests CsccGenEntity, which declares no fields either.
 */
package com.zaltatro.apmlib.statistics.cscc.protocol;

/**
 * CsccService.fetchGen 的返回协议。
 */
public class CsccGenProtocol {

    public static class CsccGenEntity {
    }
}
