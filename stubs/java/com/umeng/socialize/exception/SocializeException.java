// Stand-in for the old Umeng social API (not served): a sign-in error (the stand-in never raises one).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
