// Stand-in for the Umeng update SDK (not served): an update offer (the stand-in never makes one).
package com.umeng.update;

public class UpdateResponse {
}
