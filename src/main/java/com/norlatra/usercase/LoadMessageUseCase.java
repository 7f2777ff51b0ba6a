/*
 * Downloads a message's full content on the use case thread and emits the message that
 * DownloadMessageFullContent returns.
 */
package com.norlatra.usercase;

import com.norlatra.Model.Message;
import com.norlatra.prefetch.DownloadMessageFullContent;

public class LoadMessageUseCase extends AbstractUseCase<Message> {

    private final Message mMessage;
    private final boolean isSearchMessage;

    private final DownloadMessageFullContent mDownloadMessageFullContent;

    public LoadMessageUseCase(Message message, boolean isSearchMessage) {

        this.mMessage = message;
        this.isSearchMessage = isSearchMessage;

        // getMessageId is called here at construction, so the message must not be null.
        this.mDownloadMessageFullContent = new DownloadMessageFullContent(message.getMessageId());
    }

    @Override
    public Message action() {

        return mDownloadMessageFullContent.downloadContent(mMessage, isSearchMessage);
    }
}
