/*
 * Empty class with no members; DmrStore keeps one shared instance.
 */
package com.midadex.ipaydmr.model;

public class SpareModel {
}
