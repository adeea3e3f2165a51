/*
 * Serves a captcha: each GET picks four random characters, stores them in the session under
 * Verification_code, then draws them on an 80x30 PNG written to the response. The session value is
 * set before the image is sent, so each request replaces the previous code and the image shows
 * what the session holds.
 */
package com.mvc.login.check;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description : 验证码图片, 验证码保存在session的Verification_code中
 */
public class ImageServlet extends HttpServlet {

	// 去掉了容易混淆的 0 O 1 I
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final Random random = new SecureRandom();

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		req.getSession().setAttribute("Verification_code", code.toString());

		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		for (int i = 0; i < code.length(); i++) {
			// Each channel is 0 to 149, which keeps the text dark against the white background.
			g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters step 18 px apart from x=6 (6, 24, 42, 60), on baseline y=23 of the 30 px
			// high image.
			g.drawString(String.valueOf(code.charAt(i)), 6 + i * 18, 23);
		}
		g.dispose();

		// 不缓存 每次请求都是新的验证码
		resp.setHeader("Cache-Control", "no-cache, no-store");
		resp.setHeader("Pragma", "no-cache");
		resp.setDateHeader("Expires", 0);
		resp.setContentType("image/png");
		ImageIO.write(image, "png", resp.getOutputStream());
	}
}
