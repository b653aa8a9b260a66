/*
 * Names the three states a file can be in: missing, downloading or downloaded.
 */
package com.torlavan.namazsuredua.customdownload;

public enum DownloadState {
    Missing, Downloading, Downloaded
}
