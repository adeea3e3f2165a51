/*
 * Runs ImageServlet.doGet with mocks and collects everything written to the response in a byte
 * array. It then checks that the session got a four-character code and that the bytes decode as an
 * image.
 */
package com.mvc.login.check;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class ImageServletTest {

	@Test
	public void storesCodeAndWritesImage() throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpServletResponse response = mock(HttpServletResponse.class);
		HttpSession session = mock(HttpSession.class);
		when(request.getSession()).thenReturn(session);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only write(int) is overridden; OutputStream's bulk writes fall back on it, so every byte
		// ImageIO writes lands in out.
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) {
				out.write(b);
			}
			public boolean isReady() {
				return true;
			}
			public void setWriteListener(WriteListener listener) {
			}
		});

		new ImageServlet().doGet(request, response);

		ArgumentCaptor<String> code = ArgumentCaptor.forClass(String.class);
		verify(session).setAttribute(eq("Verification_code"), code.capture());
		// The pattern is wider than the servlet's alphabet, so it checks only length and character
		// class, not the left-out characters.
		assertTrue(code.getValue().matches("[A-Z0-9]{4}"));
		// ImageIO.read returns null for bytes it can't decode, so non-null means a readable image.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
	}
}
