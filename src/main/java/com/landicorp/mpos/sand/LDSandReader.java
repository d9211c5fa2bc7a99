/*
 * Runs one card-read transaction on a card reader and reports every outcome to a
 * SandReadCardListener. readCard asks the reader to wait for a magnetic, contact IC or contactless
 * card, then branches to proMagCard, proIcCard or proRfCard according to the card type it reports.
 * Each branch fills an MposCardInfo and may collect an encrypted PIN, then hands the record to
 * getTusnStep, which adds serial data and calls readCardSuccess. Every callback in the read flow
 * reports through the readCardDelegate field, which the latest readCard call sets, so a new
 * readCard call redirects any callbacks still pending. getReaderImpl returns the SDCustomer built
 * in createReaderImpl.
 */
package com.landicorp.mpos.sand;

import android.annotation.SuppressLint;
import android.content.Context;

import com.landicorp.android.mpos.newReader.LandiAbstractReader;
import com.landicorp.android.mpos.newReader.MposCardInfo;
import com.landicorp.android.mpos.newReader.MposLibUtils;
import com.landicorp.android.mpos.newReader.PublicInterface;
import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult;
import com.landicorp.mpos.commonClass.MPosEMVProcessResult;
import com.landicorp.mpos.commonClass.MPosEMVStartParameter;
import com.landicorp.mpos.commonClass.MPosInputPinDataIn;
import com.landicorp.mpos.commonClass.MPosSelectApplicationResult;
import com.landicorp.mpos.commonClass.MPosTrackParameter;
import com.landicorp.mpos.commonClass.MPosTusnInfo;
import com.landicorp.mpos.readerBase.BasicReader;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.mpos.readerBase.basicCommand.CardHolderValidationStep;
import com.landicorp.mpos.readerBase.basicCommand.MPosCardHolderValidResult;
import com.landicorp.mpos.readerBase.basicCommand.MPosQPBOCStartTradeParameter;
import com.landicorp.robert.comm.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Singleton: the constructor is private, so instances come only from getInstance.
 */
public class LDSandReader extends LandiAbstractReader {
	/**
	 * Shared instance; it is left null after a failed construction, so a later getInstance call
	 * tries again.
	 */
	private static LDSandReader mRYXReader = null;
	/**
	 * 库版本号
	 */
	private static final String sandVersion = "SAND_V1.0.4_20200317_001";

	/**
	 * Reader implementation returned by getReaderImpl; notifyBindSuccess also uses it directly, so
	 * it must exist before either is used.
	 */
	private SDCustomer mSandCustomer;
	/**
	 * Listener for the current read; callbacks read this field rather than a captured parameter,
	 * which is why readCard assigns it before starting waitingCard.
	 */
	private SandReadCardListener readCardDelegate = null;
	/**
	 * Key index used for encrypted track data and for every PIN request; the plain-track path does
	 * not set it on its track parameter.
	 */
	private static final byte LOAD_KEY_INDEX = 0;

	/**
	 * Creates the instance lazily under the class lock; an exception from the constructor is
	 * caught and null is returned, so callers have to check the result.
	 */
	public static synchronized LDSandReader getInstance(Context context) {
		if (mRYXReader != null)
			return mRYXReader;
		try {
			mRYXReader = new LDSandReader(context);
		} catch (Exception e) {
			mRYXReader = null;
		}
		return mRYXReader;
	}

	private LDSandReader(Context context) {
		super(context);
	}

	@Override
	protected BasicReader getReaderImpl() {
		return this.mSandCustomer;
	}

	@Override
	protected void createReaderImpl(Context context) {
		mSandCustomer = new SDCustomer(context);
	}

	/**
	 * Puts this library's version string in front of the parent's, so the result carries both.
	 */
	@Override
	public String getLibVersion() {
		return sandVersion + super.getLibVersion();
	}

	/**
	 * 关闭设备;
	 */
	@Override
	public void closeDevice() {
		// Closes through the parent's closeDeviceUseCmd.
		super.closeDeviceUseCmd();
	}

	/**
	 * Overload with isQps set to false; isQps only matters in proRfCard, where true skips PIN
	 * entry.
	 */
	public void readCard(PublicInterface.TradeType tradeType, long amount, int timeOut,
						 String promptMsg, boolean needEncryTrackData, boolean needPin,
						 SandReadCardListener readCardDelegate) {
		readCard(tradeType, amount, timeOut, promptMsg, needEncryTrackData,
				needPin, false, readCardDelegate);
	}

	@SuppressLint("DefaultLocale")
	public void readCard(PublicInterface.TradeType tradeType, final long amount, final int timeOut,
						 String promptMsg, final boolean needEncryTrackData,
						 final boolean needPin, boolean isQps,
						 SandReadCardListener readCardDelegate) {
		// Stored in inherited fields because the card-type branches read tradeType and isQps
		// later, from inside reader callbacks.
		this.tradeType = tradeType;
		this.isQps = isQps;
		// Zero-pads the amount to 12 digits, e.g. 12345 becomes "000000012345"; the same
		// formatting is repeated for the EMV, contactless and PIN requests.
		String amountStr = String.format("%012d", amount);
		this.readCardDelegate = readCardDelegate;
		getReaderImpl().waitingCard(
				BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD, amountStr, promptMsg,
				timeOut, new BasicReaderListeners.WaitingCardListener() {
					@Override
					public void onError(int errorCode, String message) {
						// 36369 and 36370 both end as cancelReadCard and 36368 as operaTimeOut;
						// any other code is passed unchanged to failReadCard.
						if (errorCode == 36369) {
							LDSandReader.this.readCardDelegate.cancelReadCard();
						} else if (errorCode == 36370) {
							LDSandReader.this.readCardDelegate.cancelReadCard();
						} else if (errorCode == 36368) {
							LDSandReader.this.readCardDelegate.operaTimeOut();
						} else {
							LDSandReader.this.readCardDelegate
									.failReadCard(errorCode);
						}
					}

					@Override
					public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) {
						// Forwards amount, flags and timeout to the branch for the detected card;
						// an unrecognised card type ends as failReadCard(-3).
						if (cardType == BasicReaderListeners.CardType.MAGNETIC_CARD) {
							proMagCard(amount, needEncryTrackData, needPin, timeOut);
						} else if (cardType == BasicReaderListeners.CardType.IC_CARD) {
							proIcCard(amount, needEncryTrackData, needPin, timeOut);
						} else if (cardType == BasicReaderListeners.CardType.RF_CARD) {
							proRfCard(amount, needEncryTrackData, needPin, timeOut);
						} else
							LDSandReader.this.readCardDelegate
									.failReadCard(-3);
					}

					@Override
					public void onProgressMsg(String msg) {
						// Matches the reader's prompt text case-insensitively against four fixed
						// messages (swipe or insert, insert IC card, swipe again, and swipe or
						// insert with a low-battery warning); any other text is ignored and no
						// callback is made.
						if (msg.equalsIgnoreCase("请刷卡或插入IC卡"))
							LDSandReader.this.readCardDelegate
									.notifyReadCard();
						else if (msg.equalsIgnoreCase("请插入IC卡"))
							LDSandReader.this.readCardDelegate
									.insertICcard();
						else if (msg.equalsIgnoreCase("请重刷"))
							LDSandReader.this.readCardDelegate
									.reswipeCard();
						else if (msg.equalsIgnoreCase("请刷卡或插入IC卡,设备电量低,请及时充电!"))
							LDSandReader.this.readCardDelegate
									.notifyReadCardAndLowPower();
					}
				});
	}

	@Override
	protected void proMagCard(final long transAmout,
							  final boolean needEncryTrackData, final boolean needPin,
							  final int timeOut) {
		// The plain PAN is read first; it becomes the account number and the PAN input of the PIN
		// request on both the encrypted and plain track paths.
		getReaderImpl().getPANPlain(new BasicReaderListeners.GetPANListener() {
			@Override
			public void onError(int errorCode, String message) {
				LDSandReader.this.readCardDelegate
						.failReadCard(errorCode);
			}

			@Override
			public void onGetPANSucc(final String PAN) {
				if (needEncryTrackData) { // 获取加密磁道信息
					MPosTrackParameter trackPara = new MPosTrackParameter();
					trackPara.setTrackKeyIndex(LOAD_KEY_INDEX);
					// The cipher callback supplies three tracks and a service code but no expiry,
					// so the service code is what gets stored in the expiry field below.
					getReaderImpl().getTrackDataCipher(trackPara,
							new BasicReaderListeners.GetTrackDataCipherListener() {
								@Override
								public void onError(int errorCode,
													String message) {
									LDSandReader.this.readCardDelegate
											.failReadCard(errorCode);
								}

								@Override
								public void onGetTrackDataCipherSucc(
										String trackData1, String trackData2,
										String trackData3, String serviceCode) {
									final MposCardInfo mposCardInfo = new MposCardInfo();
									mposCardInfo.setAccount(PAN);
									mposCardInfo.setTrack1Data(trackData1);
									mposCardInfo.setTrack2Data(trackData2);
									mposCardInfo.setTrack3Data(trackData3);
									mposCardInfo.setCardExpDate(serviceCode);
									mposCardInfo
											.setCardType(BasicReaderListeners.CardType.MAGNETIC_CARD);
									if (needPin) { // 需要安全密码
										// The listener hears notifyInputPin before the PIN request
										// is sent, so it can prompt the cardholder.
										LDSandReader.this.readCardDelegate
												.notifyInputPin();
										// Builds the PIN request from 0x01, the key index, the
										// timeout cast to a byte (only its low 8 bits survive, so
										// 300 arrives as 44), the 12-digit amount converted by
										// hexStr2Bytes, and the PAN.
										MPosInputPinDataIn inputPinIn = MposLibUtils.createMPosInputPinDataIn(
												(byte) 0x01, LOAD_KEY_INDEX,
												(byte) timeOut,
												StringUtil
														.hexStr2Bytes(String.format(
																"%012d",
																transAmout)),
												PAN);
										getReaderImpl().inputPin(inputPinIn,
												new BasicReaderListeners.InputPinListener() {
													@Override
													public void onError(
															int errorCode,
															String message) {
														// 36355 reports success at once, skipping
														// getTusnStep, so the record has no TUSN; 36368
														// becomes a timeout, 36369 and 36370 a PIN cancel,
														// anything else failReadPin.
														if (errorCode == 36355) { // 无PIN
															LDSandReader.this.readCardDelegate
																	.readCardSuccess(mposCardInfo);
														} else if (errorCode == 36368) {
															LDSandReader.this.readCardDelegate
																	.operaTimeOut();
														} else if (errorCode == 36369)
															LDSandReader.this.readCardDelegate
																	.cancelInputPin();
														else if (errorCode == 36370)
															LDSandReader.this.readCardDelegate
																	.cancelInputPin();
														else
															LDSandReader.this.readCardDelegate
																	.failReadPin();
													}

													@Override
													public void onInputPinSucc(
															byte[] encryPin) {
														mposCardInfo
																.setEncrypPin(encryPin);
														// The encrypted PIN is stored before the record
														// moves on to the TUSN lookup.
														getTusnStep(mposCardInfo);
													}
												});
									} else {
										getTusnStep(mposCardInfo);
									}
								}
							});
				} else {
					// Plain tracks are requested with a default parameter object; no key index is
					// set on it.
					MPosTrackParameter trackPara = new MPosTrackParameter();
					getReaderImpl().getTrackDataPlain(trackPara,
							new BasicReaderListeners.GetTrackDataPlainListener() {

								@Override
								public void onGetTrackDataPlainSucc(
										String track1, String track2,
										String track3) {
									final MposCardInfo mposCardInfo = new MposCardInfo();
									mposCardInfo.setAccount(PAN);
									mposCardInfo.setTrack1Data(track1);
									mposCardInfo.setTrack2Data(track2);
									mposCardInfo.setTrack3Data(track3);
									mposCardInfo
											.setCardType(BasicReaderListeners.CardType.MAGNETIC_CARD);
									// The expiry is the four characters after the first 'D', 'd'
									// or '=' in track 2, e.g. "1234D56789" gives "5678"; with no
									// separator the loop ends and the expiry stays unset.
									for (int i = 0; i < track2.length(); i++) {
										char value = track2.charAt(i);
										if (value == 'D' || value == 'd'
												|| value == '=') {
											mposCardInfo.setCardExpDate(track2
													.substring(i + 1, i + 5));
											break;
										}
									}
									if (needPin) { // 需要安全密码
										LDSandReader.this.readCardDelegate
												.notifyInputPin();
										MPosInputPinDataIn inputPinIn = MposLibUtils.createMPosInputPinDataIn(
												(byte) 0x01,
												LOAD_KEY_INDEX,
												(byte) timeOut,
												StringUtil
														.hexStr2Bytes(String
																.format("%012d",
																		transAmout)),
												PAN);
										// PIN handling matches the encrypted-track branch: the
										// same request fields and the same error-code mapping.
										getReaderImpl().inputPin(inputPinIn,
												new BasicReaderListeners.InputPinListener() {
													@Override
													public void onError(
															int errorCode,
															String message) {
														if (errorCode == 36355) { // 无PIN
															LDSandReader.this.readCardDelegate
																	.readCardSuccess(mposCardInfo);
														} else if (errorCode == 36368) {
															LDSandReader.this.readCardDelegate
																	.operaTimeOut();
														} else if (errorCode == 36369)
															LDSandReader.this.readCardDelegate
																	.cancelInputPin();
														else if (errorCode == 36370)
															LDSandReader.this.readCardDelegate
																	.cancelInputPin();
														else
															LDSandReader.this.readCardDelegate
																	.failReadPin();
													}

													@Override
													public void onInputPinSucc(
															byte[] encryPin) {
														mposCardInfo
																.setEncrypPin(encryPin);
														getTusnStep(mposCardInfo);
													}
												});
									} else {
										getTusnStep(mposCardInfo);
									}
								}

								@Override
								public void onError(int errorCode,
													String message) {
									LDSandReader.this.readCardDelegate
											.failReadCard(errorCode);
								}
							});
				}
			}
		});
	}


	@Override
	@SuppressLint("SimpleDateFormat")
	protected void proIcCard(final long transAmout,
							 final boolean needEncryTrackData, final boolean needPin,
							 final int timeOut) {
		// Notifies the listener, then runs three chained reader calls, startEMVTrade, EMVProcess
		// and EMVContinueTrade, each started from the previous one's success callback.
		readCardDelegate.notifyInsertCard();
		MPosEMVStartParameter emvStartPara = new MPosEMVStartParameter();
		emvStartPara.setAuthorizedAmount(String.format("%012d", transAmout));
		// The other amount is always sent as twelve zeros.
		emvStartPara.setOtherAmount("000000000000");
		emvStartPara.setTransactionType(tradeType.value());
		emvStartPara.setForceOnline(true); // 强制联机
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String now = format.format(new Date());
		// From a yyyyMMddHHmmss stamp, characters 2 to 8 give yyMMdd and characters 8 to 14 give
		// HHmmss; proRfCard slices the time the same way.
		emvStartPara.setDate(now.substring(2, 8));
		emvStartPara
				.setTime(now.substring(8, 14));
		getReaderImpl().startEMVTrade(emvStartPara,
				new BasicReaderListeners.StartEmvTradeListener() {
					@Override
					public void onError(int errorCode, String message) {
						// Only startEMVTrade maps timeout and cancel codes; errors from EMVProcess
						// and EMVContinueTrade go straight to failReadCard.
						if (errorCode == 36368)
							LDSandReader.this.readCardDelegate
									.operaTimeOut();
						else if (errorCode == 36369)
							LDSandReader.this.readCardDelegate
									.cancelReadCard();
						else if (errorCode == 36370)
							LDSandReader.this.readCardDelegate
									.cancelReadCard();
						else
							LDSandReader.this.readCardDelegate
									.failReadCard(errorCode);
					}

					@Override
					public void onStartEmvTradeSucc(
							final MPosSelectApplicationResult startResult) {
						// EMVProcess gets null as its first argument; its result later supplies
						// the PAN, cardholder name, PAN sequence number and expiry.
						getReaderImpl().EMVProcess(null,
								new BasicReaderListeners.EMVProcessListener() {
									@Override
									public void onError(int errorCode,
														String message) {
										LDSandReader.this.readCardDelegate
												.failReadCard(errorCode);
									}

									@Override
									public void onEMVProcessSucc(
											final MPosEMVProcessResult emvProcessResult) {
										final MPosCardHolderValidResult validResult = new MPosCardHolderValidResult();
										// Cardholder validation is reported as COMPLETE straight
										// away; any PIN is collected afterwards through inputPin,
										// outside the EMV steps.
										validResult
												.setStep(CardHolderValidationStep.COMPLETE);
										getReaderImpl().EMVContinueTrade(
												validResult,
												new BasicReaderListeners.EMVContinueTradeListener() {

													@Override
													public void onError(
															int errorCode,
															String message) {
														LDSandReader.this.readCardDelegate
																.failReadCard(errorCode);
													}

													@Override
													public void onEMVContinueTradeSucc(
															MPosEMVContinueTradeResult continueTradeResult) {
														// Only ONLINE_REQUEST produces a card record; DENIAL
														// ends as failReadCard(-4) and any other option as
														// failReadCard(-5).
														if (continueTradeResult
																.getOption() == MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) {
															final MposCardInfo mposCardInfo = new MposCardInfo();
															mposCardInfo
																	.setAccount(emvProcessResult
																			.getPan());
															mposCardInfo
																	.setCardHolderName(emvProcessResult
																			.getCardHolderName());
															// Track 2 comes from the startEMVTrade result,
															// either the cipher or the plain form depending on
															// needEncryTrackData.
															if (needEncryTrackData)
																mposCardInfo
																		.setTrack2Data(startResult
																				.getTracke2Cipher());
															else
																mposCardInfo
																		.setTrack2Data(startResult
																				.getTrack2());
															mposCardInfo
																	.setIcCardSeqNumber(emvProcessResult
																			.getPanSerial());
															// Tag 55 data is the DOL returned by
															// EMVContinueTrade, stored as it is.
															mposCardInfo
																	.setIcTag55Data(continueTradeResult
																			.getDol());
															mposCardInfo
																	.setCardType(BasicReaderListeners.CardType.IC_CARD);
															mposCardInfo
																	.setCardExpDate(emvProcessResult
																			.getExpireData());
															if (needPin) { // 需要安全密码
																LDSandReader.this.readCardDelegate
																		.notifyInputPin();
																// Here the PIN request takes its PAN from the
																// EMVProcess result, not from a separate PAN read.
																MPosInputPinDataIn inputPinIn = MposLibUtils.createMPosInputPinDataIn(
																		(byte) 0x01,
																		LOAD_KEY_INDEX,
																		(byte) timeOut,
																		StringUtil
																				.hexStr2Bytes(String
																						.format("%012d",
																								transAmout)),
																		emvProcessResult
																				.getPan());
																getReaderImpl()
																		.inputPin(
																				inputPinIn,
																				new BasicReaderListeners.InputPinListener() {
																					@Override
																					public void onError(
																							int errorCode,
																							String message) {
																						if (errorCode == 36355) { // 无PIN
																							LDSandReader.this.readCardDelegate
																									.readCardSuccess(mposCardInfo);
																						} else if (errorCode == 36368) {
																							LDSandReader.this.readCardDelegate
																									.operaTimeOut();
																						} else if (errorCode == 36369)
																							LDSandReader.this.readCardDelegate
																									.cancelInputPin();
																						else if (errorCode == 36370)
																							LDSandReader.this.readCardDelegate
																									.cancelInputPin();
																						else
																							LDSandReader.this.readCardDelegate
																									.failReadPin();
																					}

																					@Override
																					public void onInputPinSucc(
																							byte[] encryPin) {
																						mposCardInfo
																								.setEncrypPin(encryPin);
																						getTusnStep(mposCardInfo);
																					}
																				});
															} else {
																getTusnStep(mposCardInfo);
															}
														} else if (continueTradeResult
																.getOption() == MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) {
															LDSandReader.this.readCardDelegate
																	.failReadCard(-4);
														} else {
															LDSandReader.this.readCardDelegate
																	.failReadCard(-5);
														}
													}
												});
									}
								});
					}
				});
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void proRfCard(final long transAmout,
							 final boolean needEncryTrackData, final boolean needPin,
							 final int timeOut) {
		// The contactless flow is a single qpbocStartTrade call; the amounts, trade type and
		// date/time are formatted as in proIcCard, and the online flag is set to 0x01.
		MPosQPBOCStartTradeParameter para = new MPosQPBOCStartTradeParameter();
		para.setTradeAmount(String.format("%012d", transAmout));
		para.setOtherAmount("000000000000");
		para.setTradeType(tradeType.value());
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String now = format.format(new Date());
		para.setDate(now.substring(2, 8));
		para.setTime(now.substring(8, 14));
		para.setOnlineFlag((byte) 0x01);
		getReaderImpl().qpbocStartTrade(para, new BasicReaderListeners.QpbocStartListener() {
			@Override
			public void onError(int errorCode, String message) {
				// Every qpbocStartTrade error code goes straight to failReadCard, with no timeout
				// or cancel mapping.
				LDSandReader.this.readCardDelegate.failReadCard(errorCode);
			}

			@Override
			public void onQpbocStartSucc(BasicReaderListeners.QpbocStartTrade startTrade,
										 String tag55Value, String account,
										 String icCardSeqNumber, String expireDate,
										 String track2, String track2Cipher) {
				// Only TURN_ONLINE builds a card record; OFFLINE_REFUSE ends as failReadCard(-1)
				// and any other result as failReadCard(-2).
				if (startTrade == BasicReaderListeners.QpbocStartTrade.TURN_ONLINE) {
					final MposCardInfo mposCardInfo = new MposCardInfo();
					mposCardInfo.setAccount(account);
					if (needEncryTrackData)
						mposCardInfo.setTrack2Data(track2Cipher);
					else
						mposCardInfo.setTrack2Data(track2);
					mposCardInfo.setIcCardSeqNumber(icCardSeqNumber);
					// tag55Value arrives as a hex string and is converted with hexStr2Bytes,
					// whereas the IC path stores the DOL as returned.
					mposCardInfo.setIcTag55Data(StringUtil
							.hexStr2Bytes(tag55Value));
					mposCardInfo.setCardType(BasicReaderListeners.CardType.RF_CARD);
					mposCardInfo.setCardExpDate(expireDate);
					// A QPS trade skips the PIN step even when needPin is true, and goes straight
					// to the TUSN lookup.
					if (needPin && !isQps) { // 需要安全密码
						LDSandReader.this.readCardDelegate.notifyInputPin();
						MPosInputPinDataIn inputPinIn = MposLibUtils.createMPosInputPinDataIn(
								(byte) 0x01, LOAD_KEY_INDEX,
								(byte) timeOut, StringUtil.hexStr2Bytes(String
										.format("%012d", transAmout)), account);
						getReaderImpl().inputPin(inputPinIn,
								new BasicReaderListeners.InputPinListener() {
									@Override
									public void onError(int errorCode,
														String message) {
										if (errorCode == 36355) { // 无PIN
											LDSandReader.this.readCardDelegate
													.readCardSuccess(mposCardInfo);
										} else if (errorCode == 36368) {
											LDSandReader.this.readCardDelegate
													.operaTimeOut();
										} else if (errorCode == 36369)
											LDSandReader.this.readCardDelegate
													.cancelInputPin();
										else if (errorCode == 36370)
											LDSandReader.this.readCardDelegate
													.cancelInputPin();
										else
											LDSandReader.this.readCardDelegate
													.failReadPin();
									}

									@Override
									public void onInputPinSucc(byte[] encryPin) {
										mposCardInfo.setEncrypPin(encryPin);
										getTusnStep(mposCardInfo);
									}
								});
					} else {
						getTusnStep(mposCardInfo);
					}
				} else if (startTrade == BasicReaderListeners.QpbocStartTrade.OFFLINE_REFUSE) {
					LDSandReader.this.readCardDelegate
							.failReadCard(-1);
				} else {
					LDSandReader.this.readCardDelegate
							.failReadCard(-2);
				}
			}
		});
	}

	/**
	 * 获取TUSN信息的流程
	 */
	@Override
	protected void getTusnStep(final MposCardInfo mposCardInfo) {
		// The TUSN lookup is keyed by the last six characters of the account, e.g. "1234567890"
		// gives "567890".
		getReaderImpl().getTusnInfo(
				mposCardInfo.getAccount().substring(
						mposCardInfo.getAccount().length() - 6),
				new BasicReaderListeners.GetTusnInfoListener() {
					// If the TUSN lookup fails, the device serial number is used as the TUSN
					// instead; in both fallbacks TusnEnc is set to eight spaces and the read still
					// ends in readCardSuccess.
					@Override
					public void onError(int errorCode, String message) {
						// 获取设备序列号
						getReaderImpl().getDeviceInfo(
								new BasicReaderListeners.GetDeviceInfoListener() {
									@Override
									public void onError(int errorCode,
											String message) {

										// Even if device info also fails, the read is reported as
										// successful, with no TUSN set and an eight-space TusnEnc.
										mposCardInfo.setTusnEnc("        ");
										LDSandReader.this.readCardDelegate
												.readCardSuccess(mposCardInfo);
									}

									@Override
									public void onGetDeviceInfoSucc(
											MPosDeviceInfo deviceInfo) {

										mposCardInfo.setTusn(deviceInfo
												.deviceSN);
										mposCardInfo.setTusnEnc("        ");
										LDSandReader.this.readCardDelegate
												.readCardSuccess(mposCardInfo);
									}
								});
					}

					@Override
					public void onGetTusnInfoSucc(MPosTusnInfo tusnInfo) {
						// On success both the TUSN and its encrypted form come from the reader.
						mposCardInfo.setTusn(tusnInfo.getTusn());
						mposCardInfo.setTusnEnc(tusnInfo.getTusnEnc());
						LDSandReader.this.readCardDelegate
								.readCardSuccess(mposCardInfo);
					}
				});
	};
	
	/**
	 * 通知绑定成功
	 */
	public void notifyBindSuccess(){
		// Both callbacks are empty, so whether the bind notification succeeded or failed is never
		// passed on to the caller.
		mSandCustomer.notifyBindSuccess(new NotifyBindSuccessListener() {
			@Override
			public void onNotifySuccess() {
			}
			@Override
			public void onError(int errorCode, String message) {
			}
		});
	};
}
