/*
 * Holds the name of a cached file or directory, whether its download has finished, and a timestamp
 * that starts at creation and is refreshed when setFinishedDownloading marks it finished.
 */
package com.obvivio.reportcast.servlets;

class CachedFile
{
  private String sFileOrDirName = null;
  private long lLastUpdated = System.currentTimeMillis();
  private boolean bFinishedDownloading = false;

  final String getName()
  {
    return sFileOrDirName;
  }

  final long getLastUpdateTime()
  {
    return lLastUpdated;
  }

  final boolean finishedDownloading()
  {
    return bFinishedDownloading;
  }

  final void setName(final String _sFileOrDirName)
  {
    sFileOrDirName = _sFileOrDirName;
  }

  void setFinishedDownloading()
  {
    bFinishedDownloading = true;
    lLastUpdated = System.currentTimeMillis();
  }

  public String toString()
  {
     return getName();
  }
}
