/*
 * Empty class; ReportLinkTask's constructor takes one without using it.
 */
package com.pelneto.comments;

public class ReportTarget {
}
