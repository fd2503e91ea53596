package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ChatServer;
import unnamed.ChatMessageItem;
import unnamed.Message;
import unnamed.Panel;
import unnamed.ScreenContainer;

/** Blog rules: only the writer edits or deletes a blog; a comment goes by its writer or the blog's. */
public class BlogRefusalTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("wina", "rahasia1", 1, 1);
        user("rudi", "rahasia2", 2, 1);
        // The blog belongs to the first user and has one comment by each of the two users.
        ChatServer.Blog blog = new ChatServer.Blog(); // wina's blog, commented by wina and by rudi
        blog.id = 1;
        blog.userId = server.user("wina").id;
        blog.title = "Gunung Bromo";
        blog.content = "Dingin tapi indah";
        blog.comments.add(comment(1, "wina", "Ayo ke sini"));
        blog.comments.add(comment(2, "rudi", "Aku ikut"));
        server.blogs.add(blog);
    }

    static ChatServer.Comment comment(int id, String writer, String text) {
        ChatServer.Comment c = new ChatServer.Comment();
        c.id = id;
        c.userId = server.user(writer).id;
        c.text = text;
        return c;
    }

    @Test
    public void anotherUserCannotEditOrDeleteTheBlogNorItsWritersComment() throws Exception {
        start();
        // Logs in as the other user, not the blog's writer.
        BlogTest.topBlog(login("rudi", "rahasia2"), "Gunung Bromo");
        Panel content = ((ScreenContainer) canvas.currentScreen()).getContent();
        waitForItem("Aku ikut");
        // a writer without a picture: the header draws the default one
        assertNotNull(BlogTest.member(ChatMessageItem.class, "avatar").get(waitForItem("Gunung Bromo")));
        // No child tagged "edit" may be offered to someone who is not the writer.
        for (int i = 0; i < content.childCount(); i++) {
            assertFalse("Edit offered", "edit".equals(content.getChild(i).getTag()));
        }
        ChatServer.Blog blog = server.blogs.get(0);

        BlogTest.option("Delete Blog");
        assertEquals("Delete Blog error : \nHanya penulis yang boleh menghapus blog ini", alertText());
        // The refused delete leaves the blog on the server.
        assertEquals(1, server.blogs.size());

        // Deleting the writer's comment is refused, but this user's own comment goes, leaving one
        // comment.
        content.setFocus(waitForItem("Ayo ke sini"));
        BlogTest.option("Delete Comment");
        assertEquals("Delete comment error : \nBukan komentarmu", alertText());
        content.setFocus(waitForItem("Aku ikut"));
        BlogTest.option("Delete Comment");
        assertEquals("Delete comment ok", alertText());
        assertEquals(1, blog.comments.size());

        // the Edit item is not offered; the blog as the screen holds it, sent as an edit, is refused
        Message detail = (Message) BlogTest.member(BlogDetail.class, "detailData").get(canvas.currentScreen());
        canvas.showDisplayable(new BlogTitleBox(detail, "top"));
        BlogTest.write("Kawah", "Panas");
        assertEquals("Edit Blog error : \nHanya penulis yang boleh mengubah blog ini", alertText());
        // The server keeps the original title.
        assertEquals("Gunung Bromo", blog.title);
    }
}
