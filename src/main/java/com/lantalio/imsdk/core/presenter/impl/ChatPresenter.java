/*
 * Turns user actions from an IChatView into outgoing chat messages and keeps the local message
 * store in step with each send. Most media sends follow one pattern. A message is built with
 * generateIMMessage, shown, and passed to updateDbOnSuccess with true. The payload is then
 * uploaded through CommonUploader. The upload callback either rewrites the body or ext with the
 * returned URL and calls sendMessage, or, on any failure, sets isSuccess to 0, drops the id from
 * InternDatas.sendingLine and calls updateDbOnSuccess with false. Subclasses supply message
 * creation, snap marking, the actual send and the database updates. setView must run first: it
 * stores the view, adds a presence listener and registers on the EventBus, and close undoes the
 * last two. The snapStatus flag and the curMsgNum counter are state read and changed across the
 * send, delete and reset paths.
 */
package com.lantalio.imsdk.core.presenter.impl;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CommonUploader;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.ExtendMessageEntity;
import com.lantalio.imsdk.core.jsonbean.HongbaoContent;
import com.lantalio.imsdk.core.jsonbean.NoticeBean;
import com.lantalio.imsdk.core.jsonbean.QunarLocation;
import com.lantalio.imsdk.core.jsonbean.ShareLocation;
import com.lantalio.imsdk.core.jsonbean.ShareMessageEntity;
import com.lantalio.qimsdk.base.jsonbean.UploadImageResult;
import com.lantalio.imsdk.core.jsonbean.VideoMessageResult;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.IAddEmojiconPresenter;
import com.lantalio.imsdk.core.presenter.IChatRoomDataModel;
import com.lantalio.imsdk.core.presenter.IChatingPresenter;
import com.lantalio.imsdk.core.presenter.ISnapPresenter;
import com.lantalio.imsdk.core.presenter.model.IDictionaryDataModel;
import com.lantalio.imsdk.core.presenter.model.IFriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.qimsdk.base.structs.TransitFileJSON;
import com.lantalio.qimsdk.base.structs.TransitSoundJSON;
import com.lantalio.qimsdk.base.transit.IUploadRequestComplete;
import com.lantalio.imsdk.core.transit.ImageMessageQueue;
import com.lantalio.qimsdk.base.transit.UploadImageRequest;
import com.lantalio.imsdk.core.util.EmotionUtils;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.MessageUtils;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.graphics.ImageUtils;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;
import com.lantalio.imsdk.event.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import com.lantalio.imsdk.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import com.lantalio.imsdk.view.IChatView;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class ChatPresenter implements IChatingPresenter, IAddEmojiconPresenter, ISnapPresenter {

	/**
	 * Set by setView; the send, delete, revoke and resend paths all read the target id, input text
	 * or selection from it, so they assume setView has already run.
	 */
	protected IChatView chatView;
	protected IChatRoomDataModel chatRoomDataModel;
	protected IFriendsDataModel friendsDataModel;
	protected IRecentConvDataModel recentConvDataModel;
	protected IMessageRecordDataModel messageRecordDataModel;
	protected IDictionaryDataModel dictionaryDataModel;
	
	protected long historyTime = System.currentTimeMillis();
	protected long latestTypingTime = 0;
	/**
	 * Running count of messages added to the dialogue. Most send paths raise it by one,
	 * deleteMessge lowers it by one per deleted message, and reset sets it back to 0.
	 */
	protected int curMsgNum = 0;
	protected int numPerPage = 20;
	protected boolean noMsg = false; // 没有更多聊天记录
	/**
	 * When true, each new image, file, video, voice or location message is passed to
	 * handleSnapMessage before it is shown. In the shown code it is changed only through
	 * changeSnapStatus.
	 */
	protected boolean snapStatus;
	// the presence listener that setView added, removed again in close()
	private StanzaListener presenceListener;

	/**
	 * Runs on EventBus delivery once setView has registered this presenter. It re-parses the voice
	 * body as TransitSoundJSON, sets its s field to 1, re-serialises it and writes the message
	 * back through insertMessage.
	 */
	public void onEvent(EventBusEvent.UpdateVoiceMessage event){

		if (event == null || event.message == null )
			return;
		String html = event.message.getBody();
		if(TextUtils.isEmpty(html))return;
		TransitSoundJSON transitSoundJSON = JsonUtils.getGson().fromJson(html, TransitSoundJSON.class);
		transitSoundJSON.s = 1;
		html = JsonUtils.getGson().toJson(transitSoundJSON);
		event.message.setBody(html);
		messageRecordDataModel.insertMessage(event.message);

	}

	public void onEvent(EventBusEvent.RobotEvaluateEvent event){
		if (event == null || event.message == null )
			return;
		messageRecordDataModel.insertMessage(event.message);
	}

	/**
	 * Expects a non-null event: only its message is checked before insertMessage.
	 */
	public void onEvent(EventBusEvent.UpdateFileMessage event){
		if (event.message == null)
			return;
		messageRecordDataModel.insertMessage(event.message);
	}

	/**
	 * Must be called before the other presenter methods. Registering here is what makes the
	 * onEvent handlers above receive events.
	 */
	@Override
	public void setView(IChatView chatView){
		this.chatView = chatView;
		addPresenceListener();
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Converts the view's input text to HTML, hands it to the subclass's send2Server and shows
	 * whatever message that returns. Storing the message and handling a failed send are left to
	 * send2Server.
	 */
	@Override
	public void sendMsg() {
		String text = chatView.getInputMsg();
		String htmlText = ChatTextHelper.textToHTML(text);
		IMMessage message = send2Server(htmlText);
		chatView.setNewMsg2DialogueRegion(message);
	}

	/**
	 * Keeps the created listener in presenceListener so that close can remove the very same
	 * instance.
	 */
	protected void addPresenceListener() {
		presenceListener = new StanzaListener() {
			@Override
			public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
				if(packet!=null){
						try {
                            // Each packet is cast to Presence; a packet of another kind throws
                            // ClassCastException, which the catch below prints and discards.
                            Presence presence = (Presence) packet;
                            if(presence.getType() == Presence.Type.notify){//收到notice
                                // With no view attached the current id is the empty string. A
                                // notice passes only when the sender equals the view's getToId
                                // value exactly.
                                String curentConversationJid = chatView == null ? "" : chatView.getToId();
                                String from = ((Presence) packet).getFrom();
                                if (from.equals(curentConversationJid)) {
                                    String str = ((Presence) packet).getData();
                                    
                                    // Empty presence data is skipped. Otherwise the data is parsed
                                    // as NoticeBean JSON and, if parsing yields an object, posted
                                    // as a NoticeEvent.
                                    if(!TextUtils.isEmpty(str)){
                                        NoticeBean bean = JsonUtils.getGson().fromJson(str,NoticeBean.class);
                                        if(bean != null) {
                                            EventBus.getDefault().post(new EventBusEvent.NoticeEvent(bean));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling, including a failed cast or a parse
                            // error, is printed and the packet dropped, so the listener keeps
                            // receiving later packets.
                            e.printStackTrace();
                        }
					
				}
			}
		};
		IMLogic.instance().getInstantMessageIsolation().addPresenceListener(presenceListener);
	}
	
	/**
	 * Unregisters from EventBus only if registered, and removes and clears the listener only if
	 * set, so a second call to close skips both steps.
	 */
	@Override
	public void close() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if (presenceListener != null) {
			IMLogic.instance().getInstantMessageIsolation().removePresenceListener(presenceListener);
			presenceListener = null;
		}
	}


	/**
	 * 发送图片
	 * 
	 */
	@Override
	public void sendImage() {
		// The image's width and height are read once from the local file. They are captured so
		// that the body built after upload keeps the same size as the local preview body.
		final IMMessage message = generateIMMessage();
		final File origalFile = new File(chatView.getUploadImg());
		BitmapFactory.Options options = ImageUtils.getImageSize(origalFile.getPath());
		final int width = options.outWidth;
		final int height = options.outHeight;
		String htmlText = ChatTextHelper.textToImgHtml("file://" + origalFile.getAbsolutePath(), width, height);
		message.setBody(htmlText);
		message.setMsgType(1);
		
		final BodyExtension bodyExtension = new BodyExtension();
		if (snapStatus) {
			handleSnapMessage(message, bodyExtension);
		}
		
		chatView.setNewMsg2DialogueRegion(message);
		curMsgNum++;
		// The upload callback does not call sendMessage directly. Each image gets a packet in a
		// per-conversation chain in ImageMessageQueue.packetMap, keyed by the target id. The
		// callback later fills the packet and calls approveSend or removed on it.
		final ImageMessageQueue.ImgMsgPacket packet = new ImageMessageQueue.ImgMsgPacket();
		packet.key = chatView.getToId();
    	// If a chain exists, walk to its tail and link the new packet there; otherwise the new
    	// packet starts the chain, is flagged isFirst and becomes the map entry. Example: with A→B
    	// queued for one id, a third image makes A→B→C.
    	if (ImageMessageQueue.packetMap.containsKey(chatView.getToId())) {
    		ImageMessageQueue.ImgMsgPacket oldPacket = ImageMessageQueue.packetMap.get(chatView.getToId());
			while (oldPacket.next != null) {
				oldPacket = oldPacket.next;
			}
    		oldPacket.next = packet;
    	} else {
			packet.isFirst = true;
    		ImageMessageQueue.packetMap.put(packet.key, packet);
    	}
		
		// The message goes to updateDbOnSuccess with true before the upload starts; every failure
		// path below calls it again with false.
		updateDbOnSuccess(message, true);
		
		UploadImageRequest imageRequest = new UploadImageRequest();
		imageRequest.filePath = origalFile.getPath();
		imageRequest.FileType = 1;
		imageRequest.id = message.getId();
        imageRequest.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String id, UploadImageResult result) {

                if (result != null &&
                        !TextUtils.isEmpty(result.httpUrl)) {
                    // The local original is copied into the MyDiskCache file for the
                    // domain-completed remote URL.
                    File targetFile = MyDiskCache.getFile(QtalkStringUtils.addFilePathDomain(result.httpUrl));
                    FileUtils.copy(origalFile, targetFile);
                    String imgHtml = ChatTextHelper.textToImgHtml(result.httpUrl, width, height);
                    message.setBody(imgHtml);
                    // The extension mirrors the new body. If the message has type 128 by now,
                    // handleSnapMessage is applied again and the extension type forced to 128,
                    // since the lines above reset it to 1.
                    bodyExtension.setId(message.getId());
                    bodyExtension.setMsgType(String.valueOf(1));
                    bodyExtension.setMaType("4");
                    bodyExtension.setExtendInfo(message.getBody());
                    if(message.getMsgType() == 128){
                        handleSnapMessage(message, bodyExtension);
                        bodyExtension.setMsgType(String.valueOf(128));
                    }
					// On success the message and extension are handed to the packet and approved;
					// no send call is made in this method.
					packet.message = message;
					packet.bodyExtension = bodyExtension;
					packet.approveSend();

				} else {
					// A null result or an empty URL drops the packet from the chain. The message
					// is then marked failed (isSuccess 0), removed from the sending line and
					// recorded as failed; onError does the same.
					packet.removed();
					message.setIsSuccess(0);
					InternDatas.sendingLine.remove(message.getId());
					updateDbOnSuccess(message, false);
				}
			}

            @Override
            public void onError(String msg) {
				packet.removed();
                message.setIsSuccess(0);
                InternDatas.sendingLine.remove(message.getId());
                updateDbOnSuccess(message, false);
            }
        };
		CommonUploader.getInstance().setUploadImageRequest(imageRequest);
	}

    /**
     * 发送文件
     * @param filePath
     */
    @Override
    public void sendFile(final String filePath){
        // The name is the text after the last slash. A path with no slash gives the whole path,
        // because lastIndexOf returns -1 and substring then starts at 0.
        final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        final IMMessage message = generateIMMessage();
        // Until the upload finishes the message carries a plain text placeholder body with the
        // file name.
        message.setBody("发送文件:" + fileName);
        message.setMsgType(5);

        final BodyExtension bodyExtension = new BodyExtension();
        if (snapStatus) {
            handleSnapMessage(message, bodyExtension);
        }
        chatView.setNewMsg2DialogueRegion(message);
        curMsgNum++;
        updateDbOnSuccess(message, true);

		UploadImageRequest imageRequest = new UploadImageRequest();
		imageRequest.filePath =filePath;
		imageRequest.id = message.getId();
		imageRequest.FileType = 2;
        imageRequest.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String id, UploadImageResult result) {
                if (result != null &&
                        !TextUtils.isEmpty(result.httpUrl)) {
                    // On success the body becomes TransitFileJSON JSON with the remote URL, file
                    // name, formatted size and message id, and the extension carries the same
                    // JSON. A false return from sendMessage leads to the same failure marking as a
                    // failed upload.
                    String fileSize = FileUtils.getFormatFileSize(filePath);
                    TransitFileJSON transitFileJSON = new TransitFileJSON(result.httpUrl,fileName,fileSize,message.getId(),"");
                    String json = JsonUtils.getGson().toJson(transitFileJSON);
                    message.setBody(json);
                    bodyExtension.setId(message.getId());
                    bodyExtension.setMsgType(String.valueOf(5));
                    bodyExtension.setMaType("4");
                    bodyExtension.setExtendInfo(message.getBody());
                    if(message.getMsgType() == 128){
                        handleSnapMessage(message, bodyExtension);
                        bodyExtension.setMsgType(String.valueOf(128));
                    }
                    boolean isSuccess = sendMessage(message,bodyExtension);
                    if (!isSuccess) {
                    	message.setIsSuccess(0);
                    	InternDatas.sendingLine.remove(message.getId());
                    	updateDbOnSuccess(message, false);
                    }
                } else {
                    message.setIsSuccess(0);
                    InternDatas.sendingLine.remove(message.getId());
                    updateDbOnSuccess(message, false);
                }
            }

            @Override
            public void onError(String msg) {
                message.setIsSuccess(0);
                InternDatas.sendingLine.remove(message.getId());
                updateDbOnSuccess(message, false);
            }
        };
        CommonUploader.getInstance().setUploadImageRequest(imageRequest);

    }
	
	/**
	 * 发送视频
	 */
	@Override
	public void sendVideo(final String filePath) {
		// Uploads the video's first frame as an image first, then calls sendVideoFile with the
		// frame's URL and size. If no frame could be extracted, the video goes straight to
		// sendVideoFile without a thumbnail. If the video file is also missing, nothing is shown,
		// stored or sent.
		UploadImageRequest imageRequest = new UploadImageRequest();
		final String firstFramPath = FileUtils.getFristFrameOfFile(filePath);
		// Created here so the frame upload and its onError can use the id. Body and type are set
		// later in sendVideoFile.
		final IMMessage message = generateIMMessage();
		if (!TextUtils.isEmpty(firstFramPath)) {
			imageRequest.filePath = firstFramPath;
			imageRequest.FileType = 1;
			imageRequest.id = message.getId();
			imageRequest.requestComplete = new IUploadRequestComplete() {
				@Override
				public void onRequestComplete(String id, UploadImageResult result) {

					if (result != null && !TextUtils.isEmpty(result.httpUrl)) {
						File targetFile = MyDiskCache.getFile(QtalkStringUtils.addFilePathDomain(result.httpUrl));
						FileUtils.copy(new File(firstFramPath), targetFile);

						// The size is read from the cached copy, which holds the bytes of the
						// extracted frame.
						BitmapFactory.Options options = ImageUtils.getImageSize(targetFile.getPath());
						int width = options.outWidth;
						int height = options.outHeight;
						sendVideoFile(filePath, message, result.httpUrl, width, height);

					} else {
						// A frame upload that returns no URL does not stop the video: it goes
						// ahead with an empty thumb URL and a size of 0 by 0. Only onError marks
						// the message failed.
						sendVideoFile(filePath, message, "", 0, 0);
					}
				}

				@Override
				public void onError(String msg) {
					message.setIsSuccess(0);
					InternDatas.sendingLine.remove(message.getId());
					updateDbOnSuccess(message, false);
				}
			};
			CommonUploader.getInstance().setUploadImageRequest(imageRequest);
		} else {
			if (new File(filePath).exists()) {
				sendVideoFile(filePath, message, "", 0, 0);
			}

		}
	}
	/**
	 * Shows and stores the video message, then uploads the video itself. thumbUrl, width and
	 * height come from the frame upload and are empty or zero when there was none.
	 */
	protected void sendVideoFile(String filePath, final IMMessage message,String thumbUrl,int width,int height){
		final String fileName = filePath.substring(filePath.lastIndexOf("/")+1);

		message.setBody("发送视频:" + fileName);
		message.setMsgType(32);
		// The basic info from MessageUtils is completed with the name, thumb URL and size as
		// strings; for example, width 640 becomes "640".
		final VideoMessageResult videoMessageResult = MessageUtils.getBasicVideoInfo(filePath);
		videoMessageResult.FileName = fileName;
		videoMessageResult.ThumbUrl = thumbUrl;
		videoMessageResult.Height = String.valueOf(height);
		videoMessageResult.Width = String.valueOf(width);

		// Moves the video into the public movies directory under the same name. If renameTo fails,
		// filePath keeps the original location and that file is uploaded instead.
		File downLoadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		File file = new File(downLoadsDir, fileName);
		if(new File(filePath).renameTo(file)){
			filePath = file.getPath();
		}
		// The ext is serialised here before FileUrl is known. The success callback sets FileUrl
		// and serialises it again into both the ext and the extension.
		message.setExt(JsonUtils.getGson().toJson(videoMessageResult));
		final BodyExtension bodyExtension = new BodyExtension();
		if (snapStatus) {
			handleSnapMessage(message, bodyExtension);
		}
		chatView.setNewMsg2DialogueRegion(message);
		curMsgNum++;
		updateDbOnSuccess(message, true);

		final UploadImageRequest imageRequest = new UploadImageRequest();
		imageRequest.filePath = filePath;
		imageRequest.FileType = 2;
		imageRequest.id = message.getId();
		imageRequest.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String id, UploadImageResult result) {

                if (result != null &&
                        !TextUtils.isEmpty(result.httpUrl)) {
                    // The sent body is text with an obj tag of type url holding the
                    // domain-completed URL, while FileUrl keeps the raw httpUrl.
                    String body = "发送了一段视频. [obj type=\"url\" value=\"" + QtalkStringUtils.addFilePathDomain(result.httpUrl) + "\"]";
                    message.setBody(body);
                    videoMessageResult.FileUrl = result.httpUrl;
                    bodyExtension.setId(message.getId());
                    bodyExtension.setMsgType(String.valueOf(32));
                    bodyExtension.setMaType("4");
                    bodyExtension.setExtendInfo(JsonUtils.getGson().toJson(videoMessageResult));
                    message.setExt(JsonUtils.getGson().toJson(videoMessageResult));
                    if(message.getMsgType() == 128){
                        handleSnapMessage(message, bodyExtension);
                        bodyExtension.setMsgType(String.valueOf(128));
                    }
                    boolean isSuccess = sendMessage(message,bodyExtension);
                    if (!isSuccess) {
                    	message.setIsSuccess(0);
                    	InternDatas.sendingLine.remove(message.getId());
                    	updateDbOnSuccess(message, false);
                    }
                } else {
                    message.setIsSuccess(0);
                    InternDatas.sendingLine.remove(message.getId());
                    updateDbOnSuccess(message, false);
                }
            }

            @Override
            public void onError(String msg) {
                message.setIsSuccess(0);
                InternDatas.sendingLine.remove(message.getId());
                updateDbOnSuccess(message, false);
            }
        };
		CommonUploader.getInstance().setUploadImageRequest(imageRequest);

	}

	@Override
	public void reset() {
		// Only the counter is cleared; snapStatus, the presence listener and the EventBus
		// registration are left as they are.
		curMsgNum = 0;
	}

	/**
	 * 重发消息 只有isSuccess == 0的消息才能重发
	 */
	@Override
	public void resendMessage() {
		// Only the first selected message is considered, and only if its isSuccess is 0; any other
		// selection returns without doing anything.
		final List<IMMessage> messages = chatView.getSelMessages();
		if (null == messages || messages.size() == 0) {
			return;
		}
		IMMessage original = messages.get(0);
		if (original.getIsSuccess() == 0) {
			final IMMessage message = original;
			final BodyExtension bodyExtension = new BodyExtension();
			// The body is split into objects and the first one decides the path, so this step
			// expects the body to yield at least one object with a type key.
			List<Map<String, String>> msgData = ChatTextHelper.getObjList(original.getBody());
			if (msgData.get(0).get("type").equals("image")) {
				String path = msgData.get(0).get("value");
				if (path.startsWith("file:///")) {
					UploadImageRequest imageRequest = new UploadImageRequest();
					final File origalFile = new File(path.substring(7));
					// If the local file no longer exists, the method returns without sending or
					// changing the message.
					if(origalFile.exists()){
						imageRequest.filePath = origalFile.getPath();
						imageRequest.id = original.getId();
						imageRequest.FileType = 1;
                        imageRequest.requestComplete = new IUploadRequestComplete() {
                            @Override
                            public void onRequestComplete(String id, UploadImageResult result) {

                                if (result != null &&
                                        !TextUtils.isEmpty(result.httpUrl)) {
                                    File targetFile = MyDiskCache.getFile(QtalkStringUtils.addFilePathDomain(result.httpUrl));
                                    FileUtils.copy(origalFile, targetFile);
                                    // Dimensions are read again here because the stored body only
                                    // holds the local URL.
                                    BitmapFactory.Options options = ImageUtils.getImageSize(origalFile.getPath());
                                    int width = options.outWidth;
                                    int height = options.outHeight;
                                    String imgHtml = ChatTextHelper.textToImgHtml(result.httpUrl, width, height);
                                    message.setBody(imgHtml);
                                    bodyExtension.setId(message.getId());
                                    bodyExtension.setMsgType(String.valueOf(1));
                                    bodyExtension.setMaType("4");
                                    bodyExtension.setExtendInfo(message.getBody());
                                    boolean isSuccess = sendMessage(message,bodyExtension);
                                    if (!isSuccess) {
                                    	message.setIsSuccess(0);
                                    	InternDatas.sendingLine.remove(message.getId());
                                    	updateDbOnSuccess(message, false);
                                    }
                                } else {
                                    message.setIsSuccess(0);
                                    InternDatas.sendingLine.remove(message.getId());
                                    updateDbOnSuccess(message, false);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                message.setIsSuccess(0);
                                InternDatas.sendingLine.remove(message.getId());
                                updateDbOnSuccess(message, false);
                            }
                        };
						CommonUploader.getInstance().setUploadImageRequest(imageRequest);
					}

					// Returning here keeps a local image from also taking the plain resend path
					// below.
					return;
				}
			}
			
			// Every other message, including an image that already has a remote URL, is resent as
			// stored. The extension is rebuilt from the stored type and ext, and the time is reset
			// to now. isSuccess becomes 2 only if sendMessage reports success; otherwise it stays
			// 0.
			bodyExtension.setId(message.getId());
			bodyExtension.setMsgType(String.valueOf(message.getMsgType()));
			bodyExtension.setMaType("4");
			if (!TextUtils.isEmpty(message.getExt())) {
				bodyExtension.setExtendInfo(message.getExt());
			}
			message.setTime(new Timestamp(System.currentTimeMillis()));
			boolean isSuccess = sendMessage(message,bodyExtension);
			if (isSuccess)
			{
				message.setIsSuccess(2);
			}
			
		}
	}

	
	@Override
	public void sendLocation(final QunarLocation qunarLocation) {
		
		// The address description is URL-encoded before it is joined into the query string.
		String urlStr = "http://api.map.baidu.com/marker?location=" + qunarLocation.latitude + "," + qunarLocation.longitude
			 + "&title=我的位置&content=" + Uri.encode(qunarLocation.addressDesc) + "&output=html";
		// The body combines a fixed prompt, the map link built from latitude and longitude, and
		// the address text. The structured data goes separately into ext as ShareLocation JSON.
		String htmlText = ChatTextHelper.textToUrl(urlStr);
		String body = "我在这里，点击查看：" + htmlText + qunarLocation.addressDesc;
		final ShareLocation jsonLocation = new ShareLocation();
		jsonLocation.latitude = Double.toString(qunarLocation.latitude);
		jsonLocation.longitude = Double.toString(qunarLocation.longitude);
		jsonLocation.adress = qunarLocation.addressDesc;
        jsonLocation.fileUrl = ("file://" + qunarLocation.fileUrl);
		jsonLocation.name = qunarLocation.name;
        final String ext = JsonUtils.getGson().toJson(jsonLocation);

	
		final IMMessage message = generateIMMessage();
		message.setBody(body);
		message.setMsgType(16);
		// Marked isSuccess 2 before anything is sent; a failed upload or send later sets it to 0.
		message.setIsSuccess(2);
		message.setExt(ext);
		
		final BodyExtension bodyExtension = new BodyExtension();
		bodyExtension.setId(message.getId());
		bodyExtension.setMsgType(String.valueOf(16));
		bodyExtension.setMaType("4");
		bodyExtension.setExtendInfo(ext);
		curMsgNum++;
		
		if (snapStatus) {
			handleSnapMessage(message, bodyExtension);
			// With snap on, the extension type is set to 128 here and again in the upload
			// callback.
			bodyExtension.setMsgType(String.valueOf(128));
		}
		
		chatView.setNewMsg2DialogueRegion(message);
		updateDbOnSuccess(message, true);
		
        UploadImageRequest imageRequest = new UploadImageRequest();
        imageRequest.filePath = qunarLocation.fileUrl;
        imageRequest.id = message.getId();
        imageRequest.FileType = 1;
        imageRequest.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String id, UploadImageResult result) {
                if (result != null &&
                        !TextUtils.isEmpty(result.httpUrl)) {
					// The snapshot is copied into the MyDiskCache file for the domain-completed
					// URL and then deleted locally. jsonLocation.fileUrl switches to the raw
					// remote URL, and the resulting JSON replaces both the ext and the extension
					// info.
					File targetFile = MyDiskCache.getFile(QtalkStringUtils.addFilePathDomain(result.httpUrl));
                    File mapImgFile = new File(qunarLocation.fileUrl);
					FileUtils.copy(mapImgFile, targetFile);
                    mapImgFile.delete();

                    jsonLocation.fileUrl = result.httpUrl;

                    String extstr = JsonUtils.getGson().toJson(jsonLocation);
                    bodyExtension.setExtendInfo(extstr);
                    message.setExt(extstr);
                    if(message.getMsgType() == 128){
                        handleSnapMessage(message, bodyExtension);
                        bodyExtension.setMsgType(String.valueOf(128));
                    }
					boolean isSuccess = sendMessage(message,bodyExtension);
					if (!isSuccess) {
						message.setIsSuccess(0);
						InternDatas.sendingLine.remove(message.getId());
						updateDbOnSuccess(message, false);
					}
                } else {
                    message.setIsSuccess(0);
                    InternDatas.sendingLine.remove(message.getId());
                    updateDbOnSuccess(message, false);
                }
            }

            @Override
            public void onError(String msg) {
                message.setIsSuccess(0);
                InternDatas.sendingLine.remove(message.getId());
                updateDbOnSuccess(message, false);
            }
        };
        CommonUploader.getInstance().setUploadImageRequest(imageRequest);
	}

	@Override
	public void hongBaoMessage(HongbaoContent hongBaoContent) {
		// Needs no upload. The content is serialised into both the ext and the extension, the
		// message is passed to updateDbOnSuccess, sent at once, and shown only after the send
		// attempt. Unlike the media paths it applies no snap marking and leaves curMsgNum
		// unchanged.
		String ext = JsonUtils.getGson().toJson(hongBaoContent);
		final IMMessage message = generateIMMessage();
		message.setBody("[红包] 请升级最新版本查看此消息");
		message.setMsgType(512);
		message.setExt(ext);

		final BodyExtension bodyExtension = new BodyExtension();
		bodyExtension.setId(message.getId());
		bodyExtension.setMsgType(String.valueOf(512));

		bodyExtension.setMaType("4");
		bodyExtension.setExtendInfo(ext);

		updateDbOnSuccess(message, true);
		boolean isSuccess = sendMessage(message, bodyExtension);
		if (!isSuccess) {
			message.setIsSuccess(0);
			InternDatas.sendingLine.remove(message.getId());
			updateDbOnSuccess(message, false);
		}
		
		chatView.setNewMsg2DialogueRegion(message);
	}
	
	@Override
	public void deleteMessge() {
		// Each selected message is deleted from the store for the current conversation and lowers
		// curMsgNum by one, so three selected take it from 10 to 7. The list is then reloaded
		// once.
		List<IMMessage> messages = chatView.getSelMessages();
		if (null != messages && messages.size() != 0) {
			for (IMMessage message : messages) {
				messageRecordDataModel.delSingleMessage(message,chatView.getToId());
				curMsgNum--;
			}
			reloadMessages();
		}
	}

    @Override
    public void sendVoiceMessage(String url , final int duration){
        // The recording is copied into the voice cache under a random UUID name ending in .aar,
        // and that copy is what gets uploaded; the file at url is not removed here.
        File curFile = new File(url);
        final String fileName = UUID.randomUUID().toString() + ".aar";
        File fileCache = MyDiskCache.getVoiceFile(fileName);
        FileUtils.copy(curFile,fileCache);

        final File finalFile = fileCache;
        // Until upload the body is TransitSoundJSON with an empty URL and the duration. The
        // success callback fills HttpUrl and rewrites both the body and the extension from it.
        final TransitSoundJSON trJson = new TransitSoundJSON("",fileName,duration);
        final IMMessage message = generateIMMessage();
        message.setBody(JsonUtils.getGson().toJson(trJson));
        message.setMsgType(2);

        final BodyExtension bodyExtension = new BodyExtension();
        if (snapStatus) {
            handleSnapMessage(message, bodyExtension);
        }
        chatView.setNewMsg2DialogueRegion(message);
        curMsgNum++;
        updateDbOnSuccess(message, true);

        UploadImageRequest imageRequest = new UploadImageRequest();
        imageRequest.filePath = finalFile.getAbsolutePath();
        imageRequest.FileType = 2;
        imageRequest.id = message.getId();
        imageRequest.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String id, UploadImageResult result) {
                if (result != null &&
                        !TextUtils.isEmpty(result.httpUrl)) {
                    trJson.HttpUrl = result.httpUrl;
                    message.setBody(JsonUtils.getGson().toJson(trJson));
                    bodyExtension.setId(message.getId());
                    bodyExtension.setMsgType(String.valueOf(2));
                    bodyExtension.setMaType("4");
                    bodyExtension.setExtendInfo(message.getBody());
                    if(message.getMsgType() == 128){
                        handleSnapMessage(message, bodyExtension);
                        bodyExtension.setMsgType(String.valueOf(128));
                    }
                    boolean isSuccess = sendMessage(message,bodyExtension);
                    if (!isSuccess) {
                    	message.setIsSuccess(0);
                    	InternDatas.sendingLine.remove(message.getId());
                    	updateDbOnSuccess(message, false);
                    }
                } else {
                    message.setIsSuccess(0);
                    InternDatas.sendingLine.remove(message.getId());
                    updateDbOnSuccess(message, false);
                }
            }

            @Override
            public void onError(String msg) {
                message.setIsSuccess(0);
                InternDatas.sendingLine.remove(message.getId());
                updateDbOnSuccess(message, false);
            }
        };
        CommonUploader.getInstance().setUploadImageRequest(imageRequest);

    }

    @Override
    public void changeSnapStatus(boolean isSnap) {
        // Affects only messages started after the call. Upload callbacks already running check the
        // message's own type for 128 instead of this flag.
        this.snapStatus = isSnap;
    }

    @Override
	public void addEmojicon(){
		// Saves the view's chosen image into the favourite emoji directory and starts an image
		// upload with no id and no completion callback, so nothing here reacts to that upload's
		// outcome. An empty path, a missing file or a directory does nothing.
		String tempFilePath = chatView.getUploadImg();
		if (TextUtils.isEmpty(tempFilePath)) {
			return;
		}
		
		File tempFile = new File(tempFilePath);
		if (tempFile.exists()
				&& tempFile.isFile()) {
			List<String> selectedImages = new ArrayList<String>(1);
			selectedImages.add(tempFile.getAbsolutePath());
			EmotionUtils.saveImgToFavoriteEmojiconDir(QunarIMApp.getContext(), selectedImages);
			UploadImageRequest imageRequest = new UploadImageRequest();
			imageRequest.FileType = 1;
			imageRequest.filePath = tempFile.getPath();
			CommonUploader.getInstance().setUploadImageRequest(imageRequest);

		}
	}

	@Override
	public void revoke() {
		// Acts on the first selected message only.
		List<IMMessage> messages = chatView.getSelMessages();
		if (null == messages || messages.size() == 0) {
			return;
		}

		IMMessage original = messages.get(0);
		IMMessage message = original;
		// Age in milliseconds since the message's time. For example, a message sent 150000 ms ago
		// exceeds 120000 and produces only a local tip message with a random id, which is shown
		// but neither sent nor stored.
		long diff = System.currentTimeMillis() - original.getTime().getTime();
		// messages older than two minutes cannot be revoked
		if(diff > 120000L){
			IMMessage tipMessage = new IMMessage();
			tipMessage.setId(UUID.randomUUID().toString());
			tipMessage.setDirection(2);
			tipMessage.setMsgType(1);
			tipMessage.setBody("超过2分钟的消息不可以撤销");
            chatView.setNewMsg2DialogueRegion(tipMessage);
            return;
		}
		// The revoke notice reuses the original id and carries it, with the sender id, in a JSON
		// body. It is sent with type 8192 and an extension type of -1.
		IMMessage imMessage = generateIMMessage();
		imMessage.setId(message.getId());
		imMessage.setBody("{\"messageId\":\"" + message.getId()+"\",\"message\":\"revoke a message\","
				+ "\"fromId\":\"" + chatView.getFromId() + "\"}");
		BodyExtension bodyExtension = new BodyExtension();
		bodyExtension.setId(message.getId());
		bodyExtension.setMsgType(String.valueOf(-1));
		bodyExtension.setMaType("4");
		imMessage.setType(8192);
		imMessage.setDirection(2);
		// Nothing local changes unless the notice was sent.
		if (!sendMessage(imMessage,bodyExtension)) {
			return;
		}

		// The selected message object itself is rewritten in place and saved through
		// updateRevokeDbOnSuccess, then the view refreshes from its data.
		message.setBody("你撤回了一条消息");
		message.setMsgType(-1);
		message.setType(8192);
		updateRevokeDbOnSuccess(message, true);

		chatView.refreshDataset();
		return;
	}

	@Override
	public void sendExtendMessage(ExtendMessageEntity entity) {
	    // Requires a non-empty linkurl. The message is shown, stored and counted before any upload
	    // and is sent on every branch below; only its ext can change.
	    String urlStr = entity.linkurl;
	    if (TextUtils.isEmpty(urlStr)) {
	        return;
        }
        String ext = JsonUtils.getGson().toJson(entity);
	    String htmlText = ChatTextHelper.textToUrl(urlStr);
        final IMMessage message = generateIMMessage();
        message.setBody(htmlText);
        message.setMsgType(666);
        message.setExt(ext);
        final BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(message.getId());
        bodyExtension.setMsgType(String.valueOf(666));
        bodyExtension.setMaType("4");
        bodyExtension.setExtendInfo(ext);
        curMsgNum++;
        updateDbOnSuccess(message, true);
        chatView.setNewMsg2DialogueRegion(message);

        // The check is on the converted text, not on linkurl: text that does not start with http
        // is treated as a local file path. If that file exists it is uploaded first, and on
        // success linkurl becomes the domain-completed remote URL in both the ext and the
        // extension.
        if(!htmlText.startsWith("http")){
            final File origalFile = new File(htmlText);
            if(origalFile.exists()){
                UploadImageRequest imageRequest = new UploadImageRequest();
                imageRequest.filePath = origalFile.getPath();

                imageRequest.FileType = 1;
                imageRequest.id = message.getId();
                imageRequest.requestComplete = new IUploadRequestComplete() {
                    @Override
                    public void onRequestComplete(String id, UploadImageResult result) {
                        if (result != null &&
                                !TextUtils.isEmpty(result.httpUrl)) {
                            entity.linkurl =(QtalkStringUtils.addFilePathDomain(result.httpUrl));
                            String extstr = JsonUtils.getGson().toJson(entity);

                            message.setExt(extstr);
                            bodyExtension.setExtendInfo(extstr);

                        }
                        boolean isSuccess = sendMessage(message, bodyExtension);
                        if (!isSuccess) {
                            message.setIsSuccess(0);
                            InternDatas.sendingLine.remove(message.getId());
                            updateDbOnSuccess(message, false);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // An upload error still sends the message, keeping the original ext.
                        boolean  isSuccess = sendMessage(message, bodyExtension);
                        if (!isSuccess) {
                            message.setIsSuccess(0);
                            InternDatas.sendingLine.remove(message.getId());
                            updateDbOnSuccess(message, false);
                        }
                    }
                };
                CommonUploader.getInstance().setUploadImageRequest(imageRequest);
            }
            else{
               boolean isSuccess = sendMessage(message, bodyExtension);
                if (!isSuccess) {
                    message.setIsSuccess(0);
                    InternDatas.sendingLine.remove(message.getId());
                    updateDbOnSuccess(message, false);
                }
            }

        } else {
            boolean isSuccess = sendMessage(message, bodyExtension);
            if (!isSuccess) {
                message.setIsSuccess(0);
                InternDatas.sendingLine.remove(message.getId());
                updateDbOnSuccess(message, false);
            }
        }
	}

    @Override
    public void shareMessage(List<IMMessage> msgList) {
        // A null or empty list does nothing.
        if(msgList == null || msgList.size() <=0 ){
            return;
        }
        // Created now so its id can name the temporary file and the upload; target, body and type
        // are filled in only after the upload.
        final IMMessage newMsg = generateIMMessage();
        final List<ShareMessageEntity> items = new ArrayList<>();
        // Read and captured now, so the callback sends to the id chosen when sharing started.
        final String toId = chatView.getTransferId();
        for(IMMessage tM:msgList){
            ShareMessageEntity item = new ShareMessageEntity();
            // Types 16, 32 and 666 are shared with their ext JSON; every other type, including 1,
            // 2 and 5, with its body.
            switch(tM.getMsgType()){
                case 5:
                    item.b = tM.getBody();
                    break;
                case 16:
                case 32:
                case 666:
                    item.b =  tM.getExt();
                    break;
                case 1:
                case 2:
                    item.b =  tM.getBody();
                    break;
                default:
                    item.b =  tM.getBody();
                    break;

            }
            item.t = tM.getMsgType();
            item.s = tM.getTime().getTime();
            // Any direction other than 1 is stored as 2, and the nick is looked up from the
            // resource part of the sender id.
            item.d = tM.getDirection() == 1 ? 1:2;
            item.n =  ProfileUtils.getNickByKey(QtalkStringUtils.parseResource(tM.getFromID()));
            items.add(item);
        }
        // Each share writes its own file, named by the new message id. It is deleted when the
        // upload completes or fails.
        final File fileCache = new File(QunarIMApp.getContext().getFilesDir(), "curr_share_msg_" + newMsg.getId() + ".json");
        FileUtils.writeToFile(JsonUtils.getGson().toJson(items),fileCache,true);
        UploadImageRequest imageRequest = new UploadImageRequest();
        imageRequest.filePath = fileCache.getPath();
        imageRequest.FileType = 2;
        imageRequest.id = newMsg.getId();
        imageRequest.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String id, UploadImageResult result) {
                fileCache.delete();
                if (result != null &&
                        !TextUtils.isEmpty(result.httpUrl)) {
                    ExtendMessageEntity entity = new ExtendMessageEntity();
                    entity.auth = true;
                    entity.showbar = true;
                    entity.title = "分享消息";
                    String url = QtalkStringUtils.addFilePathDomain(result.httpUrl);
                    // The full URL is Base64-encoded without line breaks and set as the jdata
                    // query value of the share page link. That link becomes both the body and the
                    // linkurl in the ext.
                    String urlCode = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
                    entity.linkurl = "https://chat-share.example/sharemsg/index.php?jdata="+urlCode;
                    String ext = JsonUtils.getGson().toJson(entity);
                    boolean isSuccess = true;
                    newMsg.setToID(toId);
                    newMsg.setBody(entity.linkurl);
                    newMsg.setDirection(1);
                    newMsg.setConversationID(toId);
                    newMsg.setMsgType(666);
                    newMsg.setExt(ext);

                    BodyExtension bodyExtension = new BodyExtension();
                    bodyExtension.setId(newMsg.getId());
                    bodyExtension.setMsgType(String.valueOf(666));
                    bodyExtension.setMaType("4");
                    bodyExtension.setExtendInfo(ext);
                    // A target containing @conference is sent as a group message (type 1) and
                    // stored with insertMultipleMsg. Any other target is sent as a single chat
                    // (type 0) from the current user's jid, time-stamped now and stored with
                    // insertSingleMessage. Only a successful send is stored.
                    if(toId.contains("@conference")){
                        newMsg.setType(1);
                        if (IMLogic.instance().sendGroupMessage(newMsg, bodyExtension)) {
                            newMsg.setIsSuccess(2);
                            messageRecordDataModel.insertMultipleMsg(newMsg, toId);
                        }else {
                            isSuccess = false;
                        }
                    }else{
                        newMsg.setType(0);
                        newMsg.setFromID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
                        if (IMLogic.instance().sendMessage(newMsg, bodyExtension)) {
                            newMsg.setIsSuccess(2);
                            newMsg.setTime(new Timestamp(System.currentTimeMillis()));
                            messageRecordDataModel.insertSingleMessage(newMsg, toId);
                        }else {
                            isSuccess = false;
                        }
                    }

                    // After a successful send, the target's recent conversation entry is written
                    // with the message's type, time and preview text, and its full name is set to
                    // the target id.
                    if(isSuccess){
                        RecentConversation recent = new RecentConversation();
                        recent.setId(toId);
                        if (recentConvDataModel.selectRecentConvById(recent)) {//select success
                            recent.setFullname(toId);
                        }

                        recent.setConversationType(newMsg.getType());
                        recent.setMsgType(newMsg.getMsgType());
                        recent.setFullname(toId);
                        recent.setLastMsgTime(newMsg.getTime().getTime());
                        recent.setLastMsg(ChatTextHelper.showContentType(newMsg,
                                newMsg.getBody(), newMsg.getMsgType()));
                        recent.setConversationType(newMsg.getType());
                        recentConvDataModel.insertRecentConvToLocal(recent);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // On error the temporary file is deleted and nothing is sent or stored.
                fileCache.delete();
            }
        };
        CommonUploader.getInstance().setUploadImageRequest(imageRequest);

    }
	
	/**
	 * generate IMMessage
	 * 
	 * @return new message for the current conversation
	 */
	protected abstract IMMessage generateIMMessage();
	
	/**
	 * mark the message as a snap (burn after reading) message.
	 * 
	 * @param message
	 * @param bodyExtension
	 */
	protected abstract void handleSnapMessage(IMMessage message, BodyExtension bodyExtension);
	
	/**
	 * send html text to server
	 * 
	 * @param text
	 * @return
	 */
	protected abstract IMMessage send2Server(String text);
	
	/**
	 * send message
	 * 
	 * @param message
	 * @param bodyExtension
	 * @return
	 */
	public abstract boolean sendMessage(IMMessage message, BodyExtension bodyExtension);
	
	/**
	 * update message state
	 * 
	 * @param message
	 * @param isSuccess
	 */
	protected abstract void updateDbOnSuccess(IMMessage message, boolean isSuccess);

    /**
     * Called by revoke, after the revoke notice was sent, to save the rewritten original message.
     */
    protected abstract void updateRevokeDbOnSuccess(IMMessage message, boolean isSuccess);

	/**
	 * Does nothing here, and getConversationParams below always returns null.
	 */
	@Override
	public void saveConversationParams(ConversationParams conversationParams, boolean isRemove) {

	}

	@Override
	public ConversationParams getConversationParams() {
		return null;
	}
}
