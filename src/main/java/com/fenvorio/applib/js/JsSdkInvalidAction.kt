/*
 * An exception that holds only a message and adds nothing beyond Exception.
 */
package com.fenvorio.applib.js

class JsSdkInvalidAction(message: String): Exception(message) {
}
