/*
 * The id of the user a push is addressed to.
 */
package com.dalmetix.motimate.components.push.data

interface PushRecipients {
    val recipientId: String?
}
