/*
 * An empty holder type that nests CsccPostEntity, which declares no fields either.
 */
package com.zaltatro.apmlib.statistics.cscc.protocol;

/**
 * CsccService.postToDomainN 的返回协议。
 */
public class CsccPostProtocol {

    public static class CsccPostEntity {
    }
}
