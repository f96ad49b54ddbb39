/*
 * Base for NFC-A tag readers that move raw 4-byte blocks between a tag and a TagPayload subclass.
 * Each public operation connects, which clears the cached sector, then reads blocks 204 to 207 and
 * checks them against the payload's default key. Reads skip that check only when verifiesFamily is
 * overridden to false; writes always check. It then hands off to the subclass's readContent or
 * writeContent and closes the tag in a finally block. Block addresses carry the sector in bits 8
 * to 11 and the block in the low byte. readBlocks and writeBlocks select the sector and split a
 * range that crosses into the next one.
 */
package com.valvador.zeliocore.nfc;

import android.nfc.TagLostException;
import android.nfc.tech.NfcA;
import android.util.Log;

import com.valvador.zeliocore.R;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.exception.RelayException;
import com.valvador.zeliocore.exception.RetryableException;

import java.io.IOException;
import java.util.Arrays;

public abstract class BaseTagReader<T extends TagPayload> implements TagOperations {

	private static final String logTag = BaseTagReader.class.getSimpleName();

	/**
	 * Both sizes come from defaultSize, which runs in the field initializers before a subclass
	 * constructor body, so an override must not depend on subclass fields.
	 */
	protected int readSize = defaultSize();

	protected int writeSize = defaultSize();

	/**
	 * The sector the tag is assumed to have selected. selectSector skips its commands when this
	 * matches, and connectTag resets it to 0.
	 */
	private int currentSector = 0;

	private void closeTag(NfcA nfcTag) throws RetryableException {
		try {
			nfcTag.close();
		} catch (IOException ioException) {
			Log.w(logTag, ioException);
			throw new RetryableException(ioException);
		}
	}

	// Second packet of the sector select command.
	private void selectSector(NfcA nfcTag, int sectorIndex) throws RetryableException {
		// Skips both packets when the cached sector matches, so reads in sector 0 right after
		// connect send no select at all.
		if (currentSector == sectorIndex) {
			return;
		}
		byte[] selectCommand;

		sendDeselect(nfcTag);

		selectCommand = new byte[]{(byte) sectorIndex, (byte) 0, (byte) 0, (byte) 0};
		try {
			nfcTag.transceive(selectCommand);
		} catch (TagLostException tagLostException) {
			Log.d(logTag, tagLostException.toString());
		} catch (IOException ioException) {
			throw new RetryableException(ioException);
		}

		currentSector = sectorIndex;
	}

	private void verifyFamily(NfcA nfcTag, byte[] keyB, TagPayload nfcData) throws RetryableException {
		boolean familyOk = false;
		// Compares only the first defaultKey.length bytes of keyB, so extra bytes read from blocks
		// 204 to 207 are ignored; a null defaultKey always fails.
		if(nfcData.getDefaultKey() != null && Arrays.equals(Arrays.copyOf(keyB, nfcData.getDefaultKey().length), nfcData.getDefaultKey())){
			familyOk = true;
		}
		if (!familyOk){
			// The tag is closed here before the exception leaves, in addition to the callers'
			// finally blocks.
			closeTag(nfcTag);
			throw new RetryableException(ZelioApp.getApplication().getString(R.string.unsupported_device_family), true);
		}
	}

	private byte[] writeBlock(NfcA nfcTag, byte blockAddr, byte[] data) throws IOException {
		// Sends only data[0] to data[3] and a one-byte address; data shorter than 4 bytes throws
		// ArrayIndexOutOfBoundsException.
		byte[] commandBytes = new byte[]{(byte) 0xA2, blockAddr, data[0], data[1], data[2], data[3]};
		return nfcTag.transceive(commandBytes);
	}

	// Reads in chunks no larger than the tag's maximum transceive length, rounded down to whole blocks.
	private byte[] readBlocksChunked(NfcA nfcTag, int startBlockIndex, int endBlockIndex) throws RetryableException {
		// Whole 4-byte blocks only. For example, a maximum of 253 gives 252-byte chunks of 63
		// blocks, so blocks 0 to 99 are read as 0 to 62, then 63 to 99, and the replies are joined
		// in order.
		int maxChunkSize = nfcTag.getMaxTransceiveLength() - nfcTag.getMaxTransceiveLength() % 4;
		byte[] result = null;
		int readSizeBytes = (endBlockIndex - startBlockIndex + 1) * 4;
		int endTemp;

		do {
			if (readSizeBytes > maxChunkSize) {
				// Ends this chunk after maxChunkSize / 4 blocks. readSizeBytes tracks what is
				// left, so the final pass ends exactly at endBlockIndex.
				endTemp = startBlockIndex - 1 + maxChunkSize / 4;
				readSizeBytes -= maxChunkSize;
			}else{
				endTemp = endBlockIndex;
			}
			// Only the low byte of each address is sent, so readBlocks must select the sector
			// beforehand.
			byte[] readCommand = new byte[]{(byte) 0x3A, (byte) (startBlockIndex & 0xFF), (byte) (endTemp & 0xFF)};
			try {
				byte[] readBytes = nfcTag.transceive(readCommand);
				if(result == null){
					result = readBytes;
				}else {
					byte[] temp = new byte[result.length + readBytes.length];
					System.arraycopy(result, 0, temp, 0, result.length);
					System.arraycopy(readBytes, 0, temp, result.length, readBytes.length);
					result = temp;
				}
			} catch (IOException e) {
				throw new RetryableException(e);
			}
			startBlockIndex = endTemp + 1;
		} while (endTemp < endBlockIndex);

		return result;
	}

	private void connectTag(NfcA nfcTag) throws RetryableException {
		currentSector = 0;
		try {
			// NfcA.setTimeout is in milliseconds and applies to each transceive on this
			// connection.
			nfcTag.setTimeout(600);

			boolean isConnected = nfcTag.isConnected();
			Log.d(logTag, "Connection Status: " + isConnected);
			if (isConnected) {
				closeTag(nfcTag);
			}

			nfcTag.connect();
		} catch (Exception e) {
			Log.w(logTag, e);
			try {
				nfcTag.close();
			} catch (Exception ee){
				Log.w(logTag, ee);
			}

			throw new RetryableException(e);
		}
	}

	// First packet of the sector select command.
	private void sendDeselect(NfcA nfcTag) throws RetryableException {
		byte[] deselectCommand = new byte[]{(byte) 0xC2, (byte) 0xFF};
		try {
			nfcTag.transceive(deselectCommand);
		} catch (TagLostException tagLostException) {
			Log.d(logTag, tagLostException.toString());
		} catch (IOException ioException) {
			throw new RetryableException(ioException);
		}
	}

	public abstract void writeContent(NfcA nfcTag, T payload);

	@Override
	public void writeData(NfcA nfcTag, TagData payload) throws RetryableException {
		writePayload(nfcTag, (T) payload);
	}

	protected void writeBlocks(NfcA nfcTag, byte[] data, int startBlockAddress, int endBlockAddress) {
		try {
			// Bits 8 to 11 give the sector and the low byte the block: 0x1F0 is block 0xF0 of
			// sector 1.
			int startSectorIndex = ((startBlockAddress & 0xFFF) >> 8);
			int endSectorIndex = ((endBlockAddress & 0xFFF) >> 8);
			if (startSectorIndex == endSectorIndex) {
				selectSector(nfcTag, startSectorIndex);
				// block address is the blocks start address.
				for (int dataIndex = 0, cursorIndex = startBlockAddress & 0xFF; cursorIndex <= (endBlockAddress & 0xFF); cursorIndex++, dataIndex += 4) {
					// dataIndex advances 4 bytes per block, so data must hold at least 4 bytes for
					// every block from start to end.
					byte[] writeData = new byte[4];
					System.arraycopy(data, dataIndex, writeData, 0, writeData.length);
					try {
						writeBlock(nfcTag, (byte) (cursorIndex & 0xFF), writeData);
					} catch (IOException e) {
						throw new RetryableException(e);
					}
				}
			} else if (endSectorIndex > startSectorIndex) {
				if ((endSectorIndex - startSectorIndex) > 1) {
					throw new RetryableException("Invalid Write Data. Writing on more than one sector is not support by plugin.");
				}
				// Split at the last block of the start sector and write each part on its own.
				int updatedStartAddress = (startBlockAddress & 0xF00) | 0xFF;
				// Example: 0x0FE to 0x101 splits at 0x0FF. The first 8 bytes go to blocks 0xFE and
				// 0xFF of sector 0. The next 8 go to 0x100 and 0x101, sent as blocks 0x00 and 0x01
				// after sector 1 is selected.
				int readDataSize = (updatedStartAddress - startBlockAddress + 1) * 4;
				int remainingDataSize = (endBlockAddress - (updatedStartAddress + 1) + 1) * 4;
				byte[] readData = new byte[readDataSize];

				System.arraycopy(data, 0, readData, 0, readData.length);
				writeBlocks(nfcTag, readData, startBlockAddress, updatedStartAddress);
				readData = new byte[remainingDataSize];
				System.arraycopy(data, readDataSize, readData, 0, readData.length);
				writeBlocks(nfcTag, readData, updatedStartAddress + 1, endBlockAddress);
			} else{
				throw new RetryableException("Invalid write address data. endSectorIndex < startSectorIndex");
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	protected byte[] readBlocks(NfcA nfcTag, int startBlockAddress, int endBlockAddress) {
		try {
			byte[] result;
			int startSectorIndex = ((startBlockAddress & 0xFFF) >> 8);
			int endSectorIndex = ((endBlockAddress & 0xFFF) >> 8);
			if (startSectorIndex == endSectorIndex) {
				selectSector(nfcTag, startSectorIndex);
				result = readBlocksChunked(nfcTag, startBlockAddress, endBlockAddress);
			}else if (endSectorIndex > startSectorIndex) {
				if ((endSectorIndex - startSectorIndex) > 1) {
					throw new RetryableException("Invalid Read Data. Reading from more than one sector is not support by plugin.");
				}
				// Same split as writeBlocks. Each half is read through a recursive call that
				// selects its own sector, and the halves are joined in address order.
				int updatedStartAddress = (startBlockAddress & 0xF00) | 0xFF;
				byte[] firstBlockResult = readBlocks(nfcTag, startBlockAddress, updatedStartAddress);
				byte[] secondBlockResult = readBlocks(nfcTag, updatedStartAddress + 1, endBlockAddress);
				result = new byte[firstBlockResult.length + secondBlockResult.length];
				System.arraycopy(firstBlockResult, 0, result, 0, firstBlockResult.length);
				System.arraycopy(secondBlockResult, 0, result, firstBlockResult.length, secondBlockResult.length);
			} else {
				throw new RetryableException("Invalid write address data. endSectorIndex < startSectorIndex");
			}

			return result;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public abstract T createPayload();

	public abstract void readContent(NfcA nfcTag, T payload);

	@Override
	public void writeVerified(NfcA nfcTag, TagData payload) throws RetryableException {
		writeAndVerify(nfcTag, (T) payload);
	}

	/**
	 * Blocks 0 and 1. readPayload stores them as keyA, and writeAndVerify compares against them.
	 */
	protected byte[] readManufacturerBlock(NfcA nfcTag) {
		return readBlocks(nfcTag, 0, 1);
	}
	
	protected boolean readsMetadata() {
		return true;
	}

	protected int fallbackSize() {
		return 152;
	}

	public T readPayload(NfcA nfcTag) throws RetryableException {
		connectTag(nfcTag);
		T payload;

		try {
			payload = createPayload();
			// Every block read here is below 256, so all of them stay in sector 0, which
			// connectTag assumes is selected.
			byte[] keyB = readBlocks(nfcTag, 204, 207);

			// With checking off, keyB is stored in the payload; with checking on, it is only
			// compared and not stored.
			if(verifiesFamily()) {
				verifyFamily(nfcTag, keyB, payload);
			}else {
				payload.setKeyB(keyB);
			}

			if(readsMetadata()) {
				payload.setNdefData(readBlocks(nfcTag, 148, 151));
				payload.setKeyA(readManufacturerBlock(nfcTag));
			}
			// readContent runs last, still inside the try, so the tag is closed even if it throws.
			readContent(nfcTag, payload);
		} finally {
			closeTag(nfcTag);
		}

		return payload;
	}

	public void writeAndVerify(NfcA nfcTag, T payload) throws RetryableException {
		connectTag(nfcTag);

		try {
			byte[] keyB = readBlocks(nfcTag, 204, 207);
			verifyFamily(nfcTag, keyB, payload);

			byte[] keyA = readManufacturerBlock(nfcTag);
			// Rejects the write with RelayException unless keyA equals blocks 0 and 1 read now, as
			// readPayload stores them when readsMetadata is true.
			if (!Arrays.equals(payload.getKeyA(), keyA)) {
				throw new RelayException(RelayException.RelayError.RELAY_MISMATCHED);
			}

			writeContent(nfcTag, payload);
		} finally {
			closeTag(nfcTag);
		}
	}

	protected int defaultSize() {
		return 155;
	}

	@Override
	public TagData read(NfcA nfcTag) throws RetryableException {
		return readPayload(nfcTag);
	}

	/**
	 * Like writeAndVerify, but without the keyA comparison.
	 */
	public void writePayload(NfcA nfcTag, T payload) throws RetryableException {
		connectTag(nfcTag);

		try {
			byte[] keyB = readBlocks(nfcTag, 204, 207);
			verifyFamily(nfcTag, keyB, payload);

			writeContent(nfcTag, payload);
		}finally {
			closeTag(nfcTag);
		}
	}

	/**
	 * Only readPayload consults this; writePayload and writeAndVerify always check the family.
	 */
	protected boolean verifiesFamily() {
		return true;
	}

	// Lets checked exceptions pass through methods that do not declare them.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
		// The cast is erased, so the original throwable, checked or not, is thrown as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (E) throwable;
	}
}
