import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * OggVorbisPlayer.java : plays an Ogg Vorbis source on a thread of its own.
 *
 */
public class OggVorbisPlayer implements Runnable
{
	private URL url;				// the audio
	private OggVorbisPlayerListener listener;	// told of time, end and errors
	private volatile int status;			// 0 paused, 1 playing, 2 stopped
	private volatile Thread thread;			// current playback thread, null when stopped
	private SourceDataLine line;			// sound output of the current playback

	///////////////////////////////////////////////////////////////////////
	// REQ: source relative to the code base, listener
	// MOD: url, listener, status
	// EFF: open the source once to check that it is audio
	///////////////////////////////////////////////////////////////////////
	public OggVorbisPlayer(String source, URL codeBase, OggVorbisPlayerListener listener)
		throws MalformedURLException, UnsupportedAudioFileException, IOException
	{
		url = new URL(codeBase, source);
		this.listener = listener;
		status = 2;
		AudioSystem.getAudioInputStream(url).close();
	}

	///////////////////////////////////////////////////////////////////////
	// EFF: return 0 paused, 1 playing, 2 stopped
	///////////////////////////////////////////////////////////////////////
	public int getStatus()
	{
		return status;
	}

	///////////////////////////////////////////////////////////////////////
	// MOD: status, thread
	// EFF: play from the beginning
	///////////////////////////////////////////////////////////////////////
	public synchronized void startPlayback()
	{
		status = 1;
		thread = new Thread(this);
		thread.start();
	}

	///////////////////////////////////////////////////////////////////////
	// MOD: status, line
	// EFF: hold sound and time
	///////////////////////////////////////////////////////////////////////
	public synchronized void pausePlayback()
	{
		status = 0;
		if (line != null)
			line.stop();
	}

	///////////////////////////////////////////////////////////////////////
	// MOD: status, line
	// EFF: go on from where playback was paused
	///////////////////////////////////////////////////////////////////////
	public synchronized void resumePlayback()
	{
		status = 1;
		if (line != null)
			line.start();
		notifyAll();
	}

	///////////////////////////////////////////////////////////////////////
	// MOD: status, thread, line
	// EFF: stop at once; the playback thread ends
	///////////////////////////////////////////////////////////////////////
	public synchronized void stopPlayback()
	{
		status = 2;
		thread = null;
		if (line != null)
		{
			line.stop();
			line.flush();
		}
		notifyAll();
	}

	///////////////////////////////////////////////////////////////////////
	// MOD: line
	// EFF: decode and play the source, reporting time, end and errors
	///////////////////////////////////////////////////////////////////////
	public void run()
	{
		Thread me = Thread.currentThread();
		AudioInputStream in = null;
		SourceDataLine out = null;
		try
		{
			listener.updateTime(-1);
			AudioInputStream ogg = AudioSystem.getAudioInputStream(url);
			AudioFormat f = ogg.getFormat();
			AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
			in = AudioSystem.getAudioInputStream(pcm, ogg);
			out = AudioSystem.getSourceDataLine(pcm);
			out.open(pcm);
			synchronized (this)
			{
				if (thread != me)
					return;
				line = out;
				if (status == 1)
					out.start();
			}

			byte[] buf = new byte[4096];
			int n;
			while (thread == me && (n = in.read(buf)) != -1)
			{
				// a paused line takes only what fits, so the rest waits here
				for (int off = 0 ; off < n && thread == me ; )
				{
					synchronized (this)
					{
						while (status == 0 && thread == me)
							wait();
					}
					off += out.write(buf, off, n - off);
				}
				// negative until sound comes out: still filling
				long played = out.getMicrosecondPosition();
				if (thread == me)
					listener.updateTime(played > 0 ? played / 1000000.0 : -1);
			}

			if (thread == me)
			{
				out.drain();
				listener.stopPlayer();
			}
		}
		catch (Exception e)
		{
			if (thread == me)
			{
				listener.stopPlayer();
				listener.showError(e, "Playback Error.");
			}
		}
		finally
		{
			if (out != null)
				out.close();
			try
			{ if (in != null) in.close(); }
			catch (IOException ioe) {}
		}
	}
}
