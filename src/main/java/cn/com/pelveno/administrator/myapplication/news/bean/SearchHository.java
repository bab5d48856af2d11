/*
 * greenDAO entity storing one search entry: a name with an int type, keyed by a nullable Long id.
 * The all-fields constructor and the empty one let greenDAO build objects, and the getters and
 * setters give it access to the private fields.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史
 */
@Entity
public class SearchHository {
    @Id
    private Long id;
    private String name;
    private int type;

    public SearchHository(Long id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public SearchHository() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
